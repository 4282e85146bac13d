/*
 * Part of the server stand-in (see StubServer): the wallet-config server. google_wallet.php answers
 * the wallet switch, the user list, the game switch and the mini-game address; wallet.apk is the
 * wallet app's download. A test sets the config through the static fields after start().
 */
package stubs.server;

public class WalletRoutes {

	/** 1: only the users in walletUsers pay through the wallet app; 0: everybody does. */
	public static volatile int walletSwitch;
	/** User names separated by "|". */
	public static volatile String walletUsers;
	public static volatile String walletPackage;
	/** 1: the game flag is set only when gameVersionCode equals the app's version code; 0: always set. */
	public static volatile int gameSwitch;
	public static volatile int gameVersionCode;
	public static volatile String gameUrl;

	static void register(StubServer server) {
		walletSwitch = 1;
		walletUsers = "";
		walletPackage = "com.example.wallet";
		gameSwitch = 1;
		gameVersionCode = 0;
		gameUrl = "http://h5.gamehost.example/game/index.html";
		// sign = md5("SIGN_SALT" + game_code + package_name)
		server.route("google_wallet.php", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) {
				String sign = StubServer.md5("SIGN_SALT" + r.param("game_code") + r.param("package_name"));
				if (!sign.equals(r.param("sign"))) {
					return "{\"ret\":1,\"msg\":\"sign error\"}";
				}
				return "{\"ret\":0,\"msg\":{"
						+ "\"apk_url\":\"http://" + r.host + "/download/wallet.apk\","
						+ "\"uname\":\"" + walletUsers + "\","
						+ "\"package_name\":\"" + r.param("package_name") + "\","
						+ "\"switch\":\"" + walletSwitch + "\","
						+ "\"wallet_package_name\":\"" + walletPackage + "\","
						+ "\"game_switch\":\"" + gameSwitch + "\","
						+ "\"game_version_code\":" + gameVersionCode + ","
						+ "\"game_url\":\"" + gameUrl + "\"}}";
			}
		});
		server.route("wallet.apk", new StubServer.Route() {
			@Override
			public String handle(StubServer.Request r) {
				return "wallet app package stand-in for " + walletPackage;
			}
		});
	}
}
