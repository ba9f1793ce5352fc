/*
 * Part of the stand-in for the app's API server (see ApiServer): registers every area's endpoints.
 */
package apiserver;

final class Apis {

    private Apis() {
    }

    static void registerAll(ApiServer s) {
        CoreApi.register(s);
        HomeApi.register(s);
        ConvenienceApi.register(s);
        SecondApi.register(s);
        AccountApi.register(s);
    }
}
