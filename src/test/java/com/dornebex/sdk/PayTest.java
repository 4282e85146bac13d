/*
 * Robolectric tests that drive the purchase path the way the game does: init, a login through the
 * login page's JavaScript bridge, then pay, which opens a cashier activity whose WebView bridge
 * reports results or starts an in-app purchase. The server started per test records each request
 * and keeps order state, UnityPlayer.messages collects callbacks to the game, AppsFlyerLib.events
 * collects revenue events, and PurchasedDB holds kept pay requests and orders awaiting a recheck.
 * Waits poll the main looper, so a condition that never holds fails after 1500 polls.
 */
package com.dornebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.dornebex.google.util.IabHelper;
import com.dornebex.util.DBUtils;
import com.dornebex.util.PurchasedDB;
import com.dornebex.util.ResourceUtil;
import com.dornebex.webview.GameWebView;
import com.renrivel.installapk.platform.TapfunsPlatform;
import com.renrivel.installapk.util.JsonUtil;
import com.unity3d.player.UnityPlayer;
import com.xl.lrbattle.StarSDKUtil;
import com.xl.lrbattle.tapfuns.GameSession;
import com.xl.lrbattle.tapfuns.UnityPlayerActivity;
import com.xl.utils.GameInterFace;

import java.io.File;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PayRoutes;
import stubs.server.StubServer;
import stubs.server.WalletRoutes;

/**
 * J7, J8's purchase part and J14, run as the game runs them: StarSDKUtil.init, a login,
 * StarSDKUtil.pay / submitExtendData.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * setUp stores this account's password hash on the server, so login() can sign in with
	 * "secret".
	 */
	static final String USER = "player1";
	StubServer server;
	Application app;
	Activity game;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		server.passwords.put(USER, StubServer.md5("secret"));
		app = RuntimeEnvironment.getApplication();
		// Grants every permission the manifest requests, so init needs no answer from the user; if
		// a PermissionActivity is still started, the init wait below runs it.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// Pending pay requests and callbacks are static lists, and IabHelper and GameSession hold
		// static state too, so each is reset or it would carry over from the previous test.
		SDKEntry.pendingPayRequests.clear();
		SDKEntry.pendingPayCallbacks.clear();
		IabHelper.setNextPurchase(null, null);
		GameSession.reset();
		game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Cleared after the activity is set up, so the init callback counted below comes from this
		// test's init.
		UnityPlayer.messages.clear();
		StarSDKUtil.init("{\"ObserverGameObject\":\"Game\"}");
		// Robolectric records started activities without running them, so a PermissionActivity
		// that init starts is built here or init could not reach its callback.
		await("init", () -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(com.dornebex.activity.PermissionActivity.class.getName())) {
				Robolectric.buildActivity(com.dornebex.activity.PermissionActivity.class, next).setup();
			}
			return !messages(GameInterFace.STARSDK_INIT_CALLBACK).isEmpty();
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in through the login page's window.sdk and waits for the wallet config read after it. */
	void login() throws Exception {
		// -1 marks the wallet config as not yet read; the last wait needs the parse after login to
		// set it to 0.
		JsonUtil.code = -1;
		StarSDKUtil.login();
		LoginActivity page = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
		// The page must have requested login_ini.php and still be open before its bridge is used.
		await("login page", () -> !server.requests("login_ini.php").isEmpty() && !page.isFinishing());
		((LoginJsInterface) shadowOf(page.webView).getJavascriptInterface("sdk")).accountLogin(USER, "secret");
		await("login", () -> !messages(GameInterFace.STARSDK_LOGIN_CALLBACK).isEmpty());
		assertEquals("0", new JSONObject(last(GameInterFace.STARSDK_LOGIN_CALLBACK)).getString("code"));
		await("wallet config", () -> JsonUtil.code == 0);
	}

	/**
	 * Only price, cp order id and product id vary; the player and product fields are fixed.
	 */
	static String payJson(String price, String cpOrderId, String productId) throws Exception {
		return new JSONObject().put("price", price).put("cporderid", cpOrderId).put("fpid", productId).put("userId", "r1")
				.put("userName", "Hero").put("userLv", "12").put("userServerId", "1").put("userServerName", "S1")
				.put("productName", "Gems").put("productInfo", "60 gems").toString();
	}

	/** StarSDKUtil.pay, then the cashier it opens. */
	PayActivity pay(String price, String cpOrderId, String productId) throws Exception {
		StarSDKUtil.pay(payJson(price, cpOrderId, productId));
		// pay only records a started intent, so the cashier is built from that intent here.
		return Robolectric.buildActivity(PayActivity.class, started(PayActivity.class)).setup().get();
	}

	static PayJsInterface cashierSdk(PayActivity cashier) {
		WebView page = cashier.findViewById(ResourceUtil.getId(cashier, "paywebview"));
		// The cashier page exposes its bridge to JavaScript as sdk; tests call its methods
		// directly, as the page would.
		return (PayJsInterface) shadowOf(page).getJavascriptInterface("sdk");
	}

	static String orderNum(PayActivity cashier) {
		// The order number is the key the server keeps the order under.
		return cashier.getIntent().getStringExtra("order_num");
	}

	static String purchaseJson(String productId, String cpOrderId) throws Exception {
		// The cp order id goes into the order id, the developerPayload and the token, so each
		// test's purchase is distinct.
		return new JSONObject().put("orderId", "GPA.0001-" + cpOrderId).put("packageName", "com.xl.lrbattle").put("productId", productId)
				.put("purchaseTime", 1700000000000L).put("purchaseState", 0).put("developerPayload", cpOrderId)
				.put("purchaseToken", "token-" + cpOrderId).toString();
	}

	/** Signs as Play does, with the private half of the manifest's google_key. */
	static String playSign(String data) throws Exception {
		// The key is stored as Base64 of PKCS#8 bytes; the \A delimiter reads the whole resource
		// as one token before decoding.
		InputStream in = PayTest.class.getResourceAsStream("/googleplay/google_key_private.pk8.b64");
		String b64 = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
		return sign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64))), data);
	}

	static String sign(PrivateKey key, String data) throws Exception {
		// Returns the Base64 of an SHA1withRSA signature over the UTF-8 bytes of data.
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(key);
		s.update(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(s.sign());
	}

	/**
	 * Looks in sqlite_master first because the payrequest table may not exist yet; with no table
	 * the list is empty.
	 */
	List<String> keptRequests() {
		SQLiteDatabase db = new PurchasedDB(app).getReadableDatabase();
		List<String> kept = new ArrayList<String>();
		Cursor c = db.rawQuery("select name from sqlite_master where name='payrequest'", null);
		boolean exists = c.moveToNext();
		c.close();
		if (exists) {
			c = db.rawQuery("select data from payrequest", null);
			while (c.moveToNext()) {
				kept.add(c.getString(0));
			}
			c.close();
		}
		db.close();
		return kept;
	}

	/**
	 * Each entry holds the method name at index 1 and the payload at index 2; the list is locked
	 * while copied so adds made on other threads do not race the loop.
	 */
	static List<String> messages(String method) {
		List<String> list = new ArrayList<String>();
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				if (m[1].equals(method)) {
					list.add(m[2]);
				}
			}
		}
		return list;
	}

	static String last(String method) {
		List<String> list = messages(method);
		return list.get(list.size() - 1);
	}

	/**
	 * index counts pay callbacks in arrival order within the test, 0 for the first.
	 */
	static String payCode(int index) throws Exception {
		return new JSONObject(messages(GameInterFace.STARSDK_PAY_CALLBACK).get(index)).getString("code");
	}

	/**
	 * getNextStartedActivity removes each intent it returns, so intents for other activities are
	 * consumed and dropped while polling.
	 */
	Intent started(final Class<?> activity) throws Exception {
		final Intent[] found = new Intent[1];
		await(activity.getSimpleName() + " started", () -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Each round runs queued main-looper tasks, then checks; the 10 ms sleep gives other threads
	 * time, so failing takes at least 15 seconds.
	 */
	static void await(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * The events list is not cleared between tests, so callers compare against a count taken
	 * before.
	 */
	static List<AppsFlyerLib.Event> revenue() {
		List<AppsFlyerLib.Event> list = new ArrayList<AppsFlyerLib.Event>();
		synchronized (AppsFlyerLib.events) {
			for (AppsFlyerLib.Event e : AppsFlyerLib.events) {
				if (e.name.equals("purchase")) {
					list.add(e);
				}
			}
		}
		return list;
	}

	@Test
	public void cashierResultReachesGame() throws Exception {
		login();
		PayActivity cashier = pay("0.99", "cp-c1", "gem_60");
		WebView page = cashier.findViewById(ResourceUtil.getId(cashier, "paywebview"));
		// The payment URL carries the order number, and the server has already created that order
		// before the page loads.
		assertEquals("http://sdk.gamesdk.example/api/hw_payment_v2.php?deviceType=android&921orderno=" + orderNum(cashier),
				shadowOf(page).getLastLoadedUrl());
		assertEquals("created", server.orders.get(orderNum(cashier)).get("status"));
		// Result 0 must reach the game as code "0" and close the cashier; a second pay answered
		// with -1 gives the second callback "-1".
		cashierSdk(cashier).payResult(0, "paid");
		assertEquals("0", payCode(0));
		assertTrue(cashier.isFinishing());

		cashier = pay("0.99", "cp-c2", "gem_60");
		cashierSdk(cashier).payResult(-1, "cancelled");
		assertEquals("-1", payCode(1));
	}

	@Test
	public void priceIsRoundedToCents() throws Exception {
		login();
		pay("0.29", "cp-r1", "gem_30");
		pay("1.15", "cp-r2", "gem_115");
		// Prices go out in cents: 0.29 must become 29 and 1.15 become 115, though in double
		// arithmetic 0.29*100 is 28.999999999999996 and 1.15*100 is 114.99999999999999.
		assertEquals("29", server.requests("create_order.php").get(0).param("pay_money"));
		assertEquals("115", server.requests("create_order.php").get(1).param("pay_money"));
	}

	@Test
	public void googlePlayAnswersUnpaidByDefault() throws Exception {
		login();
		PayActivity cashier = pay("0.99", "cp-g0", "gem_60");
		// setUp queued no purchase in IabHelper, so the flow ends with the failed-purchase toast,
		// sending nothing to the game or server and keeping nothing.
		cashierSdk(cashier).googlePay();
		String failed = app.getString(ResourceUtil.getStringId(app, "shsdk_googlepay_purchase_failed"));
		await("purchase flow", () -> failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(messages(GameInterFace.STARSDK_PAY_CALLBACK).isEmpty());
		assertTrue(server.requests("pay.php").isEmpty());
		assertTrue(keptRequests().isEmpty());
	}

	@Test
	public void googlePlayPurchaseIsVerifiedThenReported() throws Exception {
		login();
		String purchase = purchaseJson("gem_60", "cp-g1");
		String signature = playSign(purchase);
		// Queues the purchase and its valid signature as the next billing result.
		IabHelper.setNextPurchase(purchase, signature);
		PayActivity cashier = pay("0.99", "cp-g1", "gem_60");
		String orderNum = orderNum(cashier);
		cashierSdk(cashier).googlePay();
		await("verify", () -> !messages(GameInterFace.STARSDK_PAY_CALLBACK).isEmpty());
		assertEquals("0", payCode(0));
		StubServer.Request verify = server.requests("pay.php").get(0);
		// The sign is the MD5 of order number, cp order id and the text google, joined in that
		// order.
		assertEquals(StubServer.md5(orderNum + "cp-g1" + "google"), verify.param("sign"));
		assertEquals(purchase, verify.param("receipt_data"));
		assertEquals(signature, verify.param("signature"));
		assertEquals("paid", server.orders.get(orderNum).get("status"));
		assertTrue(keptRequests().isEmpty());
	}

	@Test
	public void purchaseWithBadSignatureIsNotVerified() throws Exception {
		login();
		String purchase = purchaseJson("gem_bad", "cp-b1");
		// Signed with a fresh random key, so the check against the manifest key fails before
		// anything reaches pay.php.
		IabHelper.setNextPurchase(purchase, sign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate(), purchase));
		PayActivity cashier = pay("0.99", "cp-b1", "gem_bad");
		cashierSdk(cashier).googlePay();
		String failed = app.getString(ResourceUtil.getStringId(app, "shsdk_googlepay_verifyPurchase_failed"));
		await("signature check", () -> failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(server.requests("pay.php").isEmpty());
		assertTrue(keptRequests().isEmpty());
		assertTrue(messages(GameInterFace.STARSDK_PAY_CALLBACK).isEmpty());
	}

	@Test
	public void failedVerifyIsKeptAndSentAgainAtNextPay() throws Exception {
		login();
		String purchase = purchaseJson("gem_60", "cp-f1");
		String signature = playSign(purchase);
		IabHelper.setNextPurchase(purchase, signature);
		// With verify refused, the purchase is kept both in memory and in the payrequest table.
		PayRoutes.refuseVerify = true;
		PayActivity cashier = pay("0.99", "cp-f1", "gem_60");
		String orderNum = orderNum(cashier);
		cashierSdk(cashier).googlePay();
		await("failed verify", () -> !messages(GameInterFace.STARSDK_PAY_CALLBACK).isEmpty());
		assertEquals("-1", payCode(0));
		assertEquals(1, SDKEntry.pendingPayRequests.size());
		assertEquals(1, keptRequests().size());

		PayRoutes.refuseVerify = false;
		// This pay call resends the kept request; its callback is the second, and its sign still
		// uses the first order's number and cp id.
		pay("0.99", "cp-f2", "gem_60");
		await("verify sent again", () -> messages(GameInterFace.STARSDK_PAY_CALLBACK).size() == 2);
		assertEquals("0", payCode(1));
		StubServer.Request again = server.requests("pay.php").get(1);
		assertEquals(StubServer.md5(orderNum + "cp-f1" + "google"), again.param("sign"));
		assertEquals(purchase, again.param("receipt_data"));
		assertEquals(signature, again.param("signature"));
		assertEquals("paid", server.orders.get(orderNum).get("status"));
		assertTrue(keptRequests().isEmpty());
		assertTrue(SDKEntry.pendingPayRequests.isEmpty());
	}

	@Test
	public void walletUserPaysThroughWalletApp() throws Exception {
		// Users are separated by |; with this user listed, googlePay downloads the wallet APK and
		// opens it for install instead of buying.
		WalletRoutes.walletUsers = "someone|" + USER;
		login();
		PayActivity cashier = pay("0.99", "cp-w1", "gem_60");
		cashierSdk(cashier).googlePay();
		final Intent[] install = new Intent[1];
		await("wallet download", () -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
				install[0] = next;
			}
			return install[0] != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
		assertEquals(1, server.requests("wallet.apk").size());
		assertTrue(server.requests("pay.php").isEmpty());
		assertTrue(messages(GameInterFace.STARSDK_PAY_CALLBACK).isEmpty());
	}

	@Test
	public void reportedPurchaseIsRecheckedAfterFiveMinutesAndOnlyConfirmedIsRevenue() throws Exception {
		login();
		int before = revenue().size();
		String paid = orderNum(pay("1.99", "cp-p1", "gem_199"));
		// Only the first order is paid when the check comes.
		server.orders.get(paid).put("status", "paid");
		StarSDKUtil.submitExtendData("{\"type\":\"Type_Purchase\",\"purchase_price\":\"1.99\",\"userLv\":\"12\"}");
		// First report at minute 0, second at minute 1, no check by minute 4; at minute 5 one
		// check covers both orders, listed as @order in report order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		String unpaid = orderNum(pay("4.99", "cp-p2", "gem_499"));
		StarSDKUtil.submitExtendData("{\"type\":\"Type_Purchase\",\"purchase_price\":\"4.99\",\"userLv\":\"12\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertTrue(server.requests("check_order.php").isEmpty());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		await("order check", () -> revenue().size() > before);
		StubServer.Request check = server.requests("check_order.php").get(0);
		assertEquals("@" + paid + "@" + unpaid, check.param("analysic_list"));
		// Only the paid order yields a revenue event, with its price and level; the unpaid one
		// stays listed for the next check.
		AppsFlyerLib.Event event = revenue().get(before);
		assertEquals("1.99", event.values.get("af_revenue"));
		assertEquals("12", event.values.get("af_level"));
		assertEquals(before + 1, revenue().size());
		SQLiteDatabase db = new PurchasedDB(app).getReadableDatabase();
		assertEquals("@" + unpaid, DBUtils.getAnalysicList(db));
		db.close();
	}

	@Test
	public void purchaseReportedWithNoOrderInThisRunIsNotKept() throws Exception {
		login();
		// No pay happened in this run, so the report has no order to attach and nothing is stored,
		// even after six minutes.
		StarSDKUtil.submitExtendData("{\"type\":\"Type_Purchase\",\"isTestServer\":0,\"purchase_price\":\"0.99\",\"userLv\":\"9\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		SQLiteDatabase db = new PurchasedDB(app).getReadableDatabase();
		assertEquals("", DBUtils.getAnalysicList(db));
		db.close();

		// A second login must not start an order check either, as nothing is listed.
		StarSDKUtil.login();
		Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup();
		await("next login page", () -> server.requests("login_ini.php").size() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests("check_order.php").isEmpty());
	}

	@Test
	public void walletConfigIsReadAfterLoginAndGameWebViewLoadsGameUrl() throws Exception {
		WalletRoutes.walletUsers = USER;
		WalletRoutes.gameVersionCode = 1;
		WalletRoutes.gameUrl = "http://h5.gamehost.example/mini/index.html";
		login();
		// The sign is the MD5 of a fixed salt, a fixed number and the package name, joined in that
		// order.
		assertEquals(StubServer.md5("SIGN_SALT" + "1001" + app.getPackageName()), server.requests("google_wallet.php").get(0).param("sign"));
		assertTrue(TapfunsPlatform.getIntance().bResult);
		assertTrue(TapfunsPlatform.getIntance().getGameFlag());

		GameWebView mini = Robolectric.buildActivity(GameWebView.class, new Intent(app, GameWebView.class)).setup().get();
		WebView page = mini.findViewById(ResourceUtil.getId(mini, "web_gameview"));
		assertEquals("http://h5.gamehost.example/mini/index.html", shadowOf(page).getLastLoadedUrl());
		// Back in the game web view finishes the game activity too.
		mini.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void walletConfigWithoutItsSwitchIsNoAnswer() throws Exception {
		JsonUtil.code = -1;
		// A reply with ret 0 but only a user name has no wallet switch, so the parse leaves code
		// at -1.
		JsonUtil.getIntance().getJsonBean("{\"ret\":0,\"msg\":{\"uname\":\"" + USER + "\"}}");
		assertEquals("the login's wallet check reads no config", -1, JsonUtil.code);
	}

	@Test
	public void dbUtilsListHandling() throws Exception {
		SQLiteDatabase db = new PurchasedDB(app).getWritableDatabase();
		for (String[] row : new String[][] { { "a", "199", "5" }, { "b", "299", "6" }, { "c", "99", "7" } }) {
			ContentValues values = new ContentValues();
			values.put("orderno", row[0]);
			values.put("amount", row[1]);
			values.put("level", row[2]);
			db.insert("paydata", null, values);
		}
		assertEquals("@a@b@c", DBUtils.getAnalysicList(db));
		int before = revenue().size();
		// Only orders both in the list and in paydata count: x has no row, so a alone gives one
		// event, its amount 199 read as 1.99 and level 5.
		DBUtils.uploadPurchasedSuccess("@a@x", db, game);
		assertEquals(before + 1, revenue().size());
		assertEquals("1.99", revenue().get(before).values.get("af_revenue"));
		assertEquals("5", revenue().get(before).values.get("af_level"));
		// Deleting with @a and @c@x removes rows a and c, the absent x changing nothing, which
		// leaves @b.
		DBUtils.deleteDBList("@a", "@c@x", db);
		assertEquals("@b", DBUtils.getAnalysicList(db));
		db.close();
	}
}
