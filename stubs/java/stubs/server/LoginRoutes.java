/* Part of the server stand-in (see StubServer): the routes of the login calls. */
package stubs.server;

class LoginRoutes {

	static void register(StubServer server) {
	}
}
