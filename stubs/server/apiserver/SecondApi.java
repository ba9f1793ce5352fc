/*
 * Part of the stand-in for the app's API server (see ApiServer): the endpoints of the second-hand market, city info, publishing, threads.
 */
package apiserver;

final class SecondApi {

    private SecondApi() {
    }

    static void register(ApiServer s) {
    }
}
