/* Part of the server stand-in (see StubServer): the float ball's menu config. */
package stubs.server;

class FloatBallRoutes {

	static void register(StubServer server) {
	}
}
