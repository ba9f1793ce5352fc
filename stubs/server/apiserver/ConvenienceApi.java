/*
 * Part of the stand-in for the app's API server (see ApiServer): the endpoints of the convenience services, hospital appointments, movies, parcels, bus, travel, wash-car.
 */
package apiserver;

final class ConvenienceApi {

    private ConvenienceApi() {
    }

    static void register(ApiServer s) {
    }
}
