/* Part of the server stand-in (see StubServer): the routes of the report calls. */
package stubs.server;

class ReportRoutes {

	static void register(StubServer server) {
	}
}
