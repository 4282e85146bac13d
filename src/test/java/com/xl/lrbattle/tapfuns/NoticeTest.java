/*
 * Checks the notice dialog across two game starts. On the first start the account is typed on the
 * login page, and no NoticeDialog may be shown. The second start resets GameSession and opens the
 * login page without entering anything, yet still expects a successful login and a showing
 * NoticeDialog whose WebView loaded SDKSettings.gameNoticeUrl. Calling closeNoticeView on the
 * page's "sdk" JavaScript interface must then hide the dialog.
 */
package com.xl.lrbattle.tapfuns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.window.NoticeDialog;
import com.xl.lrbattle.StarSDKUtil;
import com.xl.utils.GameInterFace;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The notice dialog after a login: not on the first run, then the notice page until it closes itself. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer().start();
		server.passwords.put("ann", StubServer.md5("secret"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void secondRunLoginShowsTheNoticePageUntilThePageClosesIt() throws Exception {
		Activity game = startAndInit();
		StarSDKUtil.login();
		GameSession.pageCalls(GameSession.openLogin(game), "accountLogin", "ann", "secret");
		awaitLogin();
		assertNull("no notice on the first run", notice());

		game = startAndInit();
		StarSDKUtil.login();
		// No credentials are entered here, so the login that awaitLogin expects must complete
		// without the page being used.
		GameSession.openLogin(game);
		awaitLogin();
		NoticeDialog notice = notice();
		assertNotNull(notice);
		assertTrue(notice.isShowing());
		WebView page = (WebView) notice.findViewById(ResourceUtil.getId(game, "wv_notice"));
		// Without this check, an empty notice URL and an empty last-loaded URL would let the next
		// assertion pass.
		assertFalse(SDKSettings.gameNoticeUrl.isEmpty());
		assertEquals(SDKSettings.gameNoticeUrl, shadowOf(page).getLastLoadedUrl());

		Object sdk = shadowOf(page).getJavascriptInterface("sdk");
		// The interface object's class may not be public, so its public method is only callable
		// reflectively once it is made accessible, as the page's script would call it.
		Method close = sdk.getClass().getMethod("closeNoticeView");
		close.setAccessible(true);
		close.invoke(sdk);
		assertFalse(notice.isShowing());
	}

	/**
	 * Used for each simulated game start: resets GameSession, starts the game and runs the SDK
	 * init on it.
	 */
	private static Activity startAndInit() throws Exception {
		GameSession.reset();
		Activity game = GameSession.startGame().get();
		GameSession.init(game);
		return game;
	}

	/**
	 * Waits for any login callback, then requires the latest one to carry code "0".
	 */
	private static void awaitLogin() throws Exception {
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return GameSession.count(GameInterFace.STARSDK_LOGIN_CALLBACK) > 0;
			}
		});
		assertEquals("0", GameSession.lastMessage(GameInterFace.STARSDK_LOGIN_CALLBACK).getString("code"));
	}

	/**
	 * Returns the first shown dialog that is a NoticeDialog, or null if none of Robolectric's
	 * shown dialogs is one.
	 */
	private static NoticeDialog notice() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof NoticeDialog) {
				return (NoticeDialog) dialog;
			}
		}
		return null;
	}
}
