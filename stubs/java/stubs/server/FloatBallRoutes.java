/*
 * Part of the server stand-in (see StubServer): the float ball's menu config. float_ball_init.php
 * answers a request signed md5(uname + game_code + timestamp) with the menu icons, each holding the
 * jump_url of its page; the FB fans icon is also what the login's FB fans link reads.
 * float_page.php is the page behind each jump_url, with a link back to the game.
 */
package stubs.server;

import org.json.JSONObject;

public class FloatBallRoutes {

	/** The menu icons, in the order they are served. */
	static final String[] ICONS = {"icon_fb", "icon_usr", "icon_que", "icon_msg"};
	/** How many of the icons the answer holds; a test may set it. */
	public static int items = ICONS.length;

	static void register(StubServer server) {
		server.route("float_ball_init.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request request) throws Exception {
				String uname = request.param("uname");
				String sign = StubServer.md5(uname + request.param("game_code") + request.param("timestamp"));
				JSONObject answer = new JSONObject();
				if (uname.length() == 0 || !sign.equals(request.param("sign"))) {
					return answer.put("ret", 2).put("msg", "sign error").toString();
				}
				JSONObject icons = new JSONObject();
				for (int i = 0; i < items && i < ICONS.length; i++) {
					icons.put(ICONS[i], new JSONObject().put("jump_url", "http://" + request.host
							+ "/api/float_page.php?icon=" + ICONS[i] + "&uname=" + java.net.URLEncoder.encode(uname, "UTF-8")));
				}
				return answer.put("ret", 0).put("msg", icons).toString();
			}
		});
		server.route("float_page.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request request) throws Exception {
				String icon = java.util.Arrays.asList(ICONS).contains(request.param("icon")) ? request.param("icon") : "menu";
				return "<html><body><h3>" + icon + "</h3><button onclick=\"sdk.back2game()\">Back to game</button></body></html>";
			}
		});
	}
}
