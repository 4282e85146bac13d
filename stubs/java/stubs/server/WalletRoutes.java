/* Part of the server stand-in (see StubServer): the routes of the wallet calls. */
package stubs.server;

class WalletRoutes {

	static void register(StubServer server) {
	}
}
