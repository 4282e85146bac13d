/* Part of the server stand-in (see StubServer): the routes of the pay calls. */
package stubs.server;

class PayRoutes {

	static void register(StubServer server) {
	}
}
