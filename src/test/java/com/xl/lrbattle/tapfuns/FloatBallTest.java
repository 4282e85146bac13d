/*
 * Exercises the float ball that appears after a successful login. It covers the menu built from
 * the items float_ball_init.php returns, the ball's popups, the pages its items open, dragging the
 * ball to the close bar, and the web page activity those items use. Each test starts a StubServer
 * and a game host, runs the SDK init and registers ann. FloatBallRoutes.items is a static count of
 * the menu items the server answers with. Tests read FloatBallManager's private fields by
 * reflection through get and popup to see which windows show.
 */
package com.xl.lrbattle.tapfuns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dornebex.constant.Constant;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.AnimatorUtils;
import com.dornebex.util.ResourceUtil;
import com.dornebex.window.FloatBallManager;
import com.dornebex.window.SHWebViewActivity;
import com.xl.lrbattle.StarSDKUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.FloatBallRoutes;
import stubs.server.StubServer;

/** J5: the float ball after a login, with its menu from float_ball_init.php. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

	private StubServer server;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		// Four items by default. Tests that need another count set it before the ball's menu
		// request is answered.
		FloatBallRoutes.items = 4;
		GameSession.reset();
		// Reset runs after the server starts and before the host is built, so the host sees
		// cleared SDK statics.
		game = GameSession.startGame().get();
		GameSession.init(game);
		server.passwords.put("ann", StubServer.md5("secret"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void ballShowsItsItemsWhoseOpenPageGoesBackToGameAndGameHidesAndShowsIt() throws Exception {
		FloatBallManager ball = loginAndAwaitBall();
		// One login makes exactly one menu request.
		assertEquals(1, server.requests("float_ball_init.php").size());
		View menu = (View) get(ball, "bigView");
		for (String item : new String[] {"FB fans", "Account", "Help", "News"}) {
			assertNotNull(item, menu.findViewWithTag(item));
		}

		// With four items, clicking the small ball opens the side popup.
		click(ball, "smallButton");
		assertTrue("the side menu opens", popup(ball, "sidePopup").isShowing());

		menu.findViewWithTag("Help").performClick();
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(SHWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The Help item maps to icon_que and carries the logged-in user name.
		String url = Constant.BaseUrl + "api/float_page.php?icon=icon_que&uname=ann";
		assertEquals(url, page.getStringExtra("url"));
		SHWebViewActivity web = Robolectric.buildActivity(SHWebViewActivity.class, page).setup().get();
		WebView webView = (WebView) web.findViewById(ResourceUtil.getId(web, "sh_webview"));
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// back2game is called through the page's sdk JavaScript interface and finishes the web
		// activity.
		callJs(webView, "back2game");
		assertTrue(web.isFinishing());
		// 300 ms lets the menu close, after which the small popup shows again.
		idle(300);
		assertTrue("the ball is back once the menu closed", popup(ball, "smallPopup").isShowing());

		// hideFloatView and showFloatView take effect only after the looper runs, so each is
		// followed by an idle before the check.
		StarSDKUtil.hideFloatView();
		idle(0);
		assertFalse(popup(ball, "smallPopup").isShowing());
		StarSDKUtil.showFloatView();
		idle(0);
		assertTrue(popup(ball, "smallPopup").isShowing());
	}

	@Test
	public void oneItemExpandsInPlaceTwoOpenTheSideMenuAndTheBigButtonFoldsThem() throws Exception {
		// With one item, the small popup swaps its content to the big view instead of opening a
		// side popup, and the big button swaps it back.
		FloatBallRoutes.items = 1;
		FloatBallManager ball = loginAndAwaitBall();
		click(ball, "smallButton");
		assertNull(get(ball, "sidePopup"));
		assertSame(get(ball, "bigView"), popup(ball, "smallPopup").getContentView());
		click(ball, "bigButton");
		assertSame(get(ball, "smallView"), popup(ball, "smallPopup").getContentView());
		assertTrue(popup(ball, "smallPopup").isShowing());

		// With two items, SDKEntry creates a new manager that fetches the menu again. Its small
		// ball now opens the side popup and hides itself.
		FloatBallRoutes.items = 2;
		SDKEntry.createFloatViewService();
		ball = awaitBall();
		click(ball, "smallButton");
		assertTrue(popup(ball, "sidePopup").isShowing());
		assertFalse(popup(ball, "smallPopup").isShowing());
		click(ball, "bigButton");
		// Folding the side menu takes time, so 300 ms pass before checking that the small popup is
		// back.
		idle(300);
		assertFalse(popup(ball, "sidePopup").isShowing());
		assertTrue(popup(ball, "smallPopup").isShowing());
	}

	@Test
	public void dragToTheCloseButtonDestroysTheBall() throws Exception {
		FloatBallManager ball = loginAndAwaitBall();
		View button = (View) get(ball, "smallButton");
		// A long click followed by ACTION_DOWN starts a drag, and after a short idle the close bar
		// (bigPopup) shows.
		button.performLongClick();
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		idle(100);
		PopupWindow closeBar = popup(ball, "bigPopup");
		assertTrue("the close bar shows while dragging", closeBar.isShowing());
		View close = (View) get(ball, "anchorButton");
		// The move and release points are the close button's x plus 10, and screenHeight minus the
		// button's bottom plus 10. For example, a screenHeight of 1000 and a bottom of 120 give y
		// = 890. Releasing there must hide both the close bar and the ball.
		int screenHeight = (Integer) get(ball, "screenHeight");
		touch(button, MotionEvent.ACTION_MOVE, close.getX() + 10, screenHeight - close.getBottom() + 10);
		touch(button, MotionEvent.ACTION_UP, close.getX() + 10, screenHeight - close.getBottom() + 10);
		idle(0);
		assertFalse(closeBar.isShowing());
		assertFalse(popup(ball, "smallPopup").isShowing());

		// Calling showFloatView after the ball is destroyed must leave the old manager's small
		// popup hidden.
		StarSDKUtil.showFloatView();
		idle(0);
		assertFalse("a destroyed ball stays away", popup(ball, "smallPopup").isShowing());
	}

	@Test
	public void aBallReplacedBeforeItsMenuArrivesNeverShows() throws Exception {
		// Two managers are created back to back, so the first one's menu answer arrives after the
		// second has replaced it in SDKEntry.floatBallManager.
		loginAndAwaitBall();
		SDKEntry.createFloatViewService();
		final FloatBallManager replaced = SDKEntry.floatBallManager;
		SDKEntry.createFloatViewService();
		// Once the replaced manager has its big view, its menu answer has been handled. It must
		// still have no small popup, while the current manager's small popup shows.
		GameSession.await(() -> get(replaced, "bigView") != null);
		assertNull(get(replaced, "smallPopup"));
		assertTrue(popup(awaitBall(), "smallPopup").isShowing());
	}

	@Test
	public void eachHideOfTheBallEndsOnce() {
		// The same view is hidden twice, with 1100 ms for each run. Each end callback bumps its
		// own counter, so [1, 1] means each hide ended exactly once and the second hide did not
		// rerun the first one's callback.
		AnimatorUtils animator = new AnimatorUtils(game);
		View view = new View(game);
		final int[] ends = new int[2];
		animator.doHideSmallView(view, -25, () -> ends[0]++);
		idle(1100);
		animator.doHideSmallView(view, -25, () -> ends[1]++);
		idle(1100);
		assertEquals("[1, 1]", java.util.Arrays.toString(ends));
	}

	@Test
	public void menuPageRefusesABadCertificateAndAnswersAnAlertOnce() throws Exception {
		// An https page. The SSL error goes straight to the web view's client, with a handler that
		// records proceed or cancel.
		Intent intent = new Intent(game, SHWebViewActivity.class).putExtra("url", "https://h5.gamehost.example/");
		SHWebViewActivity web = Robolectric.buildActivity(SHWebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) web.findViewById(ResourceUtil.getId(web, "sh_webview"));
		final List<String> answers = new ArrayList<String>();
		shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
			public void proceed() {
				answers.add("proceed");
			}

			public void cancel() {
				answers.add("cancel");
			}
		}, null);
		AlertDialog certificate = ShadowAlertDialog.getLatestAlertDialog();
		// Each visible button of the certificate dialog is clicked, yet the answer list must hold
		// a single cancel.
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			if (certificate.getButton(which).getVisibility() == View.VISIBLE) {
				certificate.getButton(which).performClick();
			}
		}
		idle(0);
		assertEquals("[cancel]", answers.toString());

		// The JsResult listener records confirm. onJsAlert returning true means the client shows
		// its own dialog, and that dialog's positive button must confirm exactly once.
		JsResult alert = new JsResult(result -> answers.add("confirm"));
		assertTrue("the web view shows no alert of its own",
				shadowOf(webView).getWebChromeClient().onJsAlert(webView, "https://h5.gamehost.example/", "Hi", alert));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("[cancel, confirm]", answers.toString());
	}

	/**
	 * The idle lets login start its LoginActivity before openLogin takes the started intent. The
	 * account is then logged in through the page call, and the method waits for the ball.
	 */
	private FloatBallManager loginAndAwaitBall() throws Exception {
		StarSDKUtil.login();
		idle(0);
		GameSession.pageCalls(GameSession.openLogin(game), "accountLogin", "ann", "secret");
		return awaitBall();
	}

	/**
	 * The ball is ready once a manager exists and its small popup was created and is showing. The
	 * method returns SDKEntry.floatBallManager at that moment, which may be newer than a manager
	 * awaited earlier.
	 */
	private static FloatBallManager awaitBall() throws Exception {
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				FloatBallManager ball = SDKEntry.floatBallManager;
				return ball != null && get(ball, "smallPopup") != null && popup(ball, "smallPopup").isShowing();
			}
		});
		return SDKEntry.floatBallManager;
	}

	/**
	 * Clicks the view held in the named field, then runs what was posted for the current time.
	 */
	private static void click(FloatBallManager ball, String button) throws Exception {
		((View) get(ball, button)).performClick();
		idle(0);
	}

	/**
	 * Builds one MotionEvent with both down time and event time set to now and no meta state, and
	 * dispatches it straight to the view.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Calls a no-argument method of the page's sdk interface object by reflection, as the page's
	 * script would.
	 */
	private static void callJs(WebView webView, String method) throws Exception {
		Object sdk = shadowOf(webView).getJavascriptInterface("sdk");
		java.lang.reflect.Method m = sdk.getClass().getMethod(method);
		m.setAccessible(true);
		m.invoke(sdk);
	}

	/**
	 * Advances the main looper's clock by the given time and runs what falls due; 0 runs only
	 * tasks due now.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static PopupWindow popup(FloatBallManager ball, String name) throws Exception {
		return (PopupWindow) get(ball, name);
	}

	/** The manager's package-private state: which of its windows is up, and its views. */
	private static Object get(FloatBallManager ball, String name) throws Exception {
		Field field = FloatBallManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(ball);
	}
}
