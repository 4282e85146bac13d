/*
 * Part of the server stand-in (see StubServer): the routes of the login calls. Accounts live in
 * server.passwords (uname -> MD5 of the password, as the client sends it) and server.tokens
 * (uname -> the token of its last login); uids, bound e-mails and third-party users are kept here.
 * Each route recomputes the client's sign first. Answers are {"ret":0,"msg":...} on success and
 * {"ret":n,"msg":"why"} otherwise; a login's msg is {uid,uname,token,timestamp}.
 */
package stubs.server;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class LoginRoutes {

	static void register(final StubServer server) {
		final Map<String, String> uids = Collections.synchronizedMap(new HashMap<String, String>());
		final Map<String, String> emails = Collections.synchronizedMap(new HashMap<String, String>());
		final Map<String, String> thirdUsers = Collections.synchronizedMap(new HashMap<String, String>());
		final AtomicInteger next = new AtomicInteger(10000);

		// login_ini.php: sign = md5(game_code + channel_code + device_id + game_code).
		server.route("login_ini.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) throws Exception {
				if (!signed(r, r.param("game_code") + r.param("channel_code") + r.param("device_id") + r.param("game_code"))) {
					return fail(1, "sign error");
				}
				return new JSONObject().put("ret", 0).put("msg", "ok").toString();
			}
		});
		// login.php: uname, pwd (MD5), sign = md5(uname + pwd + game_code).
		server.route("login.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) throws Exception {
				if (!signed(r, r.param("uname") + r.param("pwd") + r.param("game_code"))) {
					return fail(1, "sign error");
				}
				if (!r.param("pwd").equals(server.passwords.get(r.param("uname")))) {
					return fail(2, "Wrong account or password");
				}
				return session(server, uids, next, r.param("uname"), r.host);
			}
		});
		// quick_register.php: sign = md5(channel_code + game_code); makes a guest account.
		server.route("quick_register.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) throws Exception {
				if (!signed(r, r.param("channel_code") + r.param("game_code"))) {
					return fail(1, "sign error");
				}
				String uid = String.valueOf(next.incrementAndGet());
				String uname = "guest" + uid;
				String pwd = String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode() % 900000));
				server.passwords.put(uname, StubServer.md5(pwd));
				uids.put(uname, uid);
				return new JSONObject().put("ret", 0).put("msg", new JSONObject().put("uid", uid).put("uname", uname).put("pwd", pwd)).toString();
			}
		});
		// quick_regist_login.php: renames the guest (uname, pwd) to new_uname/new_pwd (MD5) and logs in;
		// sign = md5(uname + pwd + game_code).
		server.route("quick_regist_login.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) throws Exception {
				String uname = r.param("uname");
				String newUname = r.param("new_uname");
				if (!signed(r, uname + r.param("pwd") + r.param("game_code"))) {
					return fail(1, "sign error");
				}
				if (!r.param("pwd").equals(server.passwords.get(uname))) {
					return fail(2, "Wrong account or password");
				}
				if (newUname.length() == 0 || r.param("new_pwd").length() == 0 || server.passwords.containsKey(newUname)) {
					return fail(3, "The account already exists");
				}
				server.passwords.remove(uname);
				server.tokens.remove(uname);
				server.passwords.put(newUname, r.param("new_pwd"));
				uids.put(newUname, uids.remove(uname));
				return session(server, uids, next, newUname, r.host);
			}
		});
		// third_login.php: type (google, fb), third_id, token, sign = md5(third_id + token + game_code);
		// the first login of a third-party user makes its account.
		server.route("third_login.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) throws Exception {
				if (!signed(r, r.param("third_id") + r.param("token") + r.param("game_code"))) {
					return fail(1, "sign error");
				}
				if (r.param("third_id").length() == 0 || r.param("token").length() == 0) {
					return fail(2, "Not signed in");
				}
				String key = r.param("type") + ":" + r.param("third_id");
				if (!thirdUsers.containsKey(key)) {
					thirdUsers.put(key, r.param("type") + "_" + r.param("third_id"));
				}
				return session(server, uids, next, thirdUsers.get(key), r.host);
			}
		});
		// forget_pwd.php: uname, umail, sign = md5(md5(umail)[0..20] + uname); the mail goes to the
		// account's bound address only.
		server.route("forget_pwd.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) throws Exception {
				String uname = r.param("uname");
				if (!signed(r, StubServer.md5(r.param("umail")).substring(0, 20) + uname)) {
					return fail(1, "sign error");
				}
				if (!server.passwords.containsKey(uname) || !r.param("umail").equals(emails.get(uname))) {
					return fail(2, "The e-mail is not bound to this account");
				}
				return new JSONObject().put("ret", 0).put("msg", "A mail has been sent to " + r.param("umail")).toString();
			}
		});
		// mail_bind.php: uname, umail, sign = md5(uname + umail).
		server.route("mail_bind.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) throws Exception {
				if (!signed(r, r.param("uname") + r.param("umail"))) {
					return fail(1, "sign error");
				}
				if (!server.passwords.containsKey(r.param("uname")) || !r.param("umail").contains("@")) {
					return fail(2, "Cannot bind this e-mail");
				}
				emails.put(r.param("uname"), r.param("umail"));
				return new JSONObject().put("ret", 0).put("msg", "bound").toString();
			}
		});
		// notice.php: the game's notice page named in each login answer; it closes itself.
		server.route("notice.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) {
				return "<html><body><h3>Notice</h3><button onclick=\"sdk.closeNoticeView()\">Close</button></body></html>";
			}
		});
		// check_order.php: analysic_list "@no1@no2", timestamp, sign = md5("analysic_list=" + list +
		// "&timestamp=" + timestamp). Paid orders of server.orders go to succList, unknown ones to
		// failList, orders not paid yet to neither (they are asked again later).
		server.route("check_order.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) throws Exception {
				if (!signed(r, "analysic_list=" + r.param("analysic_list") + "&timestamp=" + r.param("timestamp"))) {
					return fail(1, "sign error");
				}
				StringBuilder succ = new StringBuilder();
				StringBuilder failed = new StringBuilder();
				for (String orderNo : r.param("analysic_list").split("@")) {
					if (orderNo.length() == 0) {
						continue;
					}
					Map<String, String> order = server.orders.get(orderNo);
					if (order == null) {
						failed.append('@').append(orderNo);
					} else if ("paid".equals(order.get("status"))) {
						succ.append('@').append(orderNo);
					}
				}
				return new JSONObject().put("ret", 0)
						.put("msg", new JSONObject().put("succList", succ.toString()).put("failList", failed.toString())).toString();
			}
		});
	}

	/** A new token for the account, answered with its uid, a timestamp and the game's notice page. */
	private static String session(StubServer server, Map<String, String> uids, AtomicInteger next, String uname, String host) throws Exception {
		if (!uids.containsKey(uname)) {
			uids.put(uname, String.valueOf(next.incrementAndGet()));
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		server.tokens.put(uname, token);
		return new JSONObject().put("ret", 0).put("msg", new JSONObject().put("uid", uids.get(uname)).put("uname", uname)
				.put("token", token).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
				.put("notice_url", "http://" + host + "/api/notice.php")).toString();
	}

	private static boolean signed(StubServer.Request r, String text) {
		return StubServer.md5(text).equals(r.param("sign"));
	}

	private static String fail(int ret, String msg) throws Exception {
		return new JSONObject().put("ret", ret).put("msg", msg).toString();
	}
}
