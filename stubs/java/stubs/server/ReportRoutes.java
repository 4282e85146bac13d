/* Part of the server stand-in (see StubServer): the routes of the report calls. */
package stubs.server;

class ReportRoutes {

	static void register(StubServer server) {
		// A role record (create role, enter game, level up, tutorial, exit game) with its type code.
		server.route("upload_role.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) {
				String sign = StubServer.md5(r.param("uname") + r.param("game_code") + r.param("role_id") + r.param("type") + r.param("timestamp"));
				return answer(sign.equals(r.param("sign")));
			}
		});
		// The role entering (or leaving) a game server.
		server.route("role_login_feedback.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) {
				String sign = StubServer.md5(r.param("uname") + r.param("game_code") + r.param("server_id") + r.param("timestamp"));
				return answer(sign.equals(r.param("sign")));
			}
		});
	}

	private static String answer(boolean signed) {
		return signed ? "{\"ret\":0,\"msg\":\"ok\"}" : "{\"ret\":1,\"msg\":\"sign error\"}";
	}
}
