/*
 * Part of the stand-in for the app's API server (see ApiServer): the endpoints of the home tab, shops, reviews, ordering, brand, search, ads, pay, shake.
 */
package apiserver;

final class HomeApi {

    private HomeApi() {
    }

    static void register(ApiServer s) {
    }
}
