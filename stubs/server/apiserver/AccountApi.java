/*
 * Part of the stand-in for the app's API server (see ApiServer): the endpoints of the account, personal centre, shop-owner tools, settings, messages, near tab.
 */
package apiserver;

final class AccountApi {

    private AccountApi() {
    }

    static void register(ApiServer s) {
    }
}
