/*
 * Runs StarSDKUtil.login against a StubServer in each way the login page offers. These are account
 * and password, saved-account auto-login through the switch bar, quick guest registration, Google
 * and Facebook sign-in, email binding and password recovery, and the check of stored paid orders.
 * Each test clears the SDK statics, starts a host, runs init and registers ann with the password
 * secret. Results are read as the game sees them, from the login callbacks in
 * UnityPlayer.messages, waiting for the n-th one through awaitLogin.
 */
package com.xl.lrbattle.tapfuns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.dornebex.prefs.SharedPrefs;
import com.dornebex.sdk.LoginActivity;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.PurchasedDB;
import com.dornebex.util.ResourceUtil;
import com.dornebex.window.SHWebViewActivity;
import com.dornebex.window.SwitchView;
import com.xl.lrbattle.StarSDKUtil;
import com.xl.utils.GameInterFace;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StubServer;

/** J4: StarSDKUtil.login as the game runs it, in every way the login page offers. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static final String LOGIN = GameInterFace.STARSDK_LOGIN_CALLBACK;
	private StubServer server;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		GameSession.reset();
		game = GameSession.startGame().get();
		GameSession.init(game);
		server.passwords.put("ann", StubServer.md5("secret"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void accountLoginGivesUidAndSessionKeyAndWrongPasswordGivesFailure() throws Exception {
		// With no saved account, the first login loads the plain login page.
		LoginActivity login = startLogin();
		assertEquals("file:///android_asset/html/login.html", GameSession.loginPage(login));

		// A wrong password answers code -1 and keeps the activity open. The right one answers 0
		// and finishes it.
		GameSession.pageCalls(login, "accountLogin", "ann", "wrong");
		assertEquals("-1", awaitLogin(1).getString("code"));
		assertFalse(login.isFinishing());

		GameSession.pageCalls(login, "accountLogin", "ann", "secret");
		JSONObject answer = awaitLogin(2);
		assertEquals("0", answer.getString("code"));
		// sessionkey is Base64 of a UTF-8 JSON object that holds the server's token for ann and a
		// non-empty timestamp.
		JSONObject session = new JSONObject(new String(java.util.Base64.getDecoder().decode(answer.getString("sessionkey")), "UTF-8"));
		assertEquals(server.tokens.get("ann"), session.getString("tokenid"));
		assertTrue(session.getString("timestamp").length() > 0);
		assertTrue(answer.getString("uid").matches("[0-9]+"));
		assertTrue(login.isFinishing());
		// Success also creates the float ball manager and stores tf as the login method.
		assertNotNull(SDKEntry.floatBallManager);
		assertEquals("tf", SharedPrefs.getString(login, "loginMethod"));
	}

	@Test
	public void savedAccountAutoLogsInThroughSwitchBarWhoseSwitchButtonReloadsThePage() throws Exception {
		GameSession.pageCalls(startLogin(), "accountLogin", "ann", "secret");
		awaitLogin(1);

		// next login: the switch bar, whose countdown ends in the same success
		LoginActivity second = startLogin();
		// The account saved by the first login makes the next login show the switch bar. 4 s of
		// idle let its countdown run out and log in with code 0.
		awaitBar(second);
		idle(4000);
		JSONObject answer = awaitLogin(2);
		assertEquals("0", answer.getString("code"));
		assertTrue(second.isFinishing());

		// and again: the switch button stops the countdown and reloads the login page
		final LoginActivity third = startLogin();
		// The switch button reloads the login page with the saved account and password in its
		// query. The 5 s of idle then show that the stopped countdown sends no third callback, and
		// the stored login method is cleared.
		click(awaitBar(third), "ib_switch");
		assertEquals("file:///android_asset/html/login.html?type=login&account=ann&pwd=secret", GameSession.loginPage(third));
		idle(5000);
		assertEquals(2, GameSession.count(LOGIN));
		assertFalse(third.isFinishing());
		assertEquals("", SharedPrefs.getString(third, "loginMethod"));

		// the page's FB fans link opens the fans page of the float ball's menu
		GameSession.pageCalls(third, "initFloatBall");
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(third).peekNextStartedActivity() != null;
			}
		});
		Intent fans = shadowOf(third).getNextStartedActivity();
		assertEquals(SHWebViewActivity.class.getName(), fans.getComponent().getClassName());
		assertTrue(fans.getStringExtra("url").contains("icon=icon_fb"));
	}

	@Test
	public void quickRegisterThenRenameTheGuest() throws Exception {
		final LoginActivity login = startLogin();
		// Quick register creates a guest account on the server and reloads the page with
		// type=quickRegist and the guest's account and pwd in the query.
		GameSession.pageCalls(login, "quickRegister");
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() {
				return GameSession.loginPage(login).contains("type=quickRegist");
			}
		});
		Uri page = Uri.parse(GameSession.loginPage(login));
		String guest = page.getQueryParameter("account");
		assertTrue(server.passwords.containsKey(guest));

		// quickRegistLogin renames the guest to bob with pw2. The server drops the guest and
		// stores the MD5 of pw2, and uname and pwd are saved locally.
		GameSession.pageCalls(login, "quickRegistLogin", guest, page.getQueryParameter("pwd"), "bob", "pw2");
		assertEquals("0", awaitLogin(1).getString("code"));
		assertEquals(StubServer.md5("pw2"), server.passwords.get("bob"));
		assertFalse(server.passwords.containsKey(guest));
		assertEquals("bob", SharedPrefs.getString(login, "uname"));
		assertEquals("pw2", SharedPrefs.getString(login, "pwd"));
	}

	@Test
	public void googleAndFacebookThroughTheirSignIns() throws Exception {
		LoginActivity login = startLogin();
		// Each sign-in is started for a result, and receiveResult plays the answer back. A
		// canceled Google sign-in answers -1, and an account name answers 0.
		GameSession.pageCalls(login, "googleLogin");
		shadowOf(login).receiveResult(nextForResult(login), Activity.RESULT_CANCELED, null);
		assertEquals("-1", awaitLogin(1).getString("code"));

		GameSession.pageCalls(login, "googleLogin");
		shadowOf(login).receiveResult(nextForResult(login), Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@gmail.example"));
		assertEquals("0", awaitLogin(2).getString("code"));
		assertEquals("google", SharedPrefs.getString(login, "loginMethod"));

		// the Google account is signed in again by itself; switching leaves it for Facebook
		LoginActivity next = startLogin();
		click(awaitBar(next), "ib_switch");
		GameSession.pageCalls(next, "facebookLogin");
		shadowOf(next).receiveResult(nextForResult(next), Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@fb.example"));
		assertEquals("0", awaitLogin(3).getString("code"));
		assertEquals("fb", SharedPrefs.getString(next, "loginMethod"));
		assertEquals(3, server.requests("third_login.php").size());
	}

	@Test
	public void bindEmailFromTheSwitchBarThenForgotPasswordMailsIt() throws Exception {
		GameSession.pageCalls(startLogin(), "accountLogin", "ann", "secret");
		awaitLogin(1);
		final LoginActivity second = startLogin();
		// The switch bar's bind button loads the email binding page. Binding answers 0 and stores
		// 1 under the account name followed by bindEmail.
		click(awaitBar(second), "btn_bind");
		assertEquals("file:///android_asset/html/bind-email.html", GameSession.loginPage(second));
		GameSession.pageCalls(second, "bindEmail", "ann@mail.example");
		assertEquals("0", awaitLogin(2).getString("code"));
		assertEquals("1", SharedPrefs.getString(second, "annbindEmail"));

		// After logout, sendEmailCode makes one forget_pwd.php request and the page returns to the
		// login form with ann as the account.
		StarSDKUtil.logout();
		final LoginActivity third = startLogin();
		GameSession.pageCalls(third, "sendEmailCode", "ann", "ann@mail.example");
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() {
				return GameSession.loginPage(third).endsWith("?type=login&account=ann");
			}
		});
		assertEquals(1, server.requests("forget_pwd.php").size());
	}

	@Test
	public void pendingPaidOrdersAreCheckedWhenTheLoginStarts() throws Exception {
		// Three orders are stored locally, each with amount 499 and level 7. The server knows
		// o-paid as paid and o-created as created, and has no record of o-unknown.
		SQLiteDatabase db = new PurchasedDB(game).getWritableDatabase();
		for (String order : new String[] { "o-paid", "o-created", "o-unknown" }) {
			ContentValues values = new ContentValues();
			values.put("orderno", order);
			values.put("amount", "499");
			values.put("level", "7");
			db.insert("paydata", null, values);
		}
		db.close();
		server.orders.put("o-paid", order("paid"));
		server.orders.put("o-created", order("created"));

		startLogin();
		// Starting a login checks every stored order in one check_order.php request, joined with @
		// in insertion order, and afterwards only o-created is left.
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() {
				return remaining().equals("@o-created");
			}
		});
		assertEquals("@o-paid@o-created@o-unknown", server.requests("check_order.php").get(0).param("analysic_list"));
		boolean reported = false;
		for (AppsFlyerLib.Event event : AppsFlyerLib.events) {
			// The paid order must be reported to AppsFlyer as a purchase with revenue 4.99 for its
			// stored amount of 499.
			reported |= event.name.equals("purchase") && "4.99".equals(event.values.get("af_revenue"));
		}
		assertTrue(reported);
	}

	/**
	 * Reads the orders still stored, in the same @-joined form the request uses.
	 */
	private String remaining() {
		SQLiteDatabase db = new PurchasedDB(game).getReadableDatabase();
		String list = com.dornebex.util.DBUtils.getAnalysicList(db);
		db.close();
		return list;
	}

	/**
	 * A server order record holding only its status.
	 */
	private static Map<String, String> order(String status) {
		Map<String, String> order = new HashMap<String, String>();
		order.put("status", status);
		return order;
	}

	/**
	 * login posts the start of LoginActivity, and the idle runs it before openLogin takes the
	 * started intent.
	 */
	private LoginActivity startLogin() throws Exception {
		StarSDKUtil.login();
		shadowOf(Looper.getMainLooper()).idle();
		return GameSession.openLogin(game);
	}

	/**
	 * Waits until at least count login callbacks were sent, then returns the newest.
	 */
	private JSONObject awaitLogin(final int count) throws Exception {
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() {
				return GameSession.count(LOGIN) >= count;
			}
		});
		return GameSession.lastMessage(LOGIN);
	}

	/** Waits for the auto-login's switch bar and answers its view. */
	private View awaitBar(final LoginActivity login) throws Exception {
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() {
				return login.accountDialog != null && login.accountDialog.isShowing();
			}
		});
		// The switch bar's root view is a private field of SwitchView. It is read by reflection so
		// its buttons can be found by id.
		Field root = SwitchView.class.getDeclaredField("rootView");
		root.setAccessible(true);
		return (View) root.get(login.accountDialog);
	}

	private static void click(View bar, String id) {
		bar.findViewById(ResourceUtil.getId(bar.getContext(), id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the next activity started for a result, which must exist.
	 */
	private static Intent nextForResult(LoginActivity login) {
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertNotNull(started);
		return started.intent;
	}

	/**
	 * Advances the main looper's clock by the given time and runs what falls due.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
