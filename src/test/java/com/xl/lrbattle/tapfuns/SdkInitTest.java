/*
 * Covers the SDK init asked for by the game and the SKU details query. The first test reads the
 * init callback fields, then shows that a login asked for before the SDK's own init only starts
 * PermissionActivity. Setting that activity up completes the init, fills SDKSettings and
 * Constant.BaseUrl, logs fb_mobile_activate_app, and only then starts LoginActivity. The other
 * tests cover a refused phone-state permission, an init with no observer named, and SKU details
 * after a login.
 */
package com.xl.lrbattle.tapfuns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dornebex.activity.PermissionActivity;
import com.dornebex.constant.Constant;
import com.dornebex.sdk.LoginActivity;
import com.dornebex.util.SDKSettings;
import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;
import com.xl.lrbattle.StarSDK;
import com.xl.lrbattle.StarSDKUtil;
import com.xl.utils.GameInterFace;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** J3 (SDK init) and J10 (SKU details). */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		GameSession.reset();
		server = new StubServer().start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void initAnswersTheGameInitsTheSdkAndRunsTheLoginAskedBefore() throws Exception {
		UnityPlayerActivity game = GameSession.startGame().get();

		StarSDKUtil.init(GameSession.INIT_JSON);
		JSONObject init = GameSession.lastMessage(GameInterFace.STARSDK_INIT_CALLBACK);
		assertEquals("0", init.getString("code"));
		assertEquals("1001", init.getString("acid"));
		assertEquals("tapfuns", init.getString("platformType"));
		assertEquals("StarSDK", init.getString("gameName"));
		assertTrue(init.has("isShowSDKLogin"));

		StarSDKUtil.login();
		Intent permission = shadowOf(game).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
		// The extra is read with a default of true, so the assertion passes only if the intent
		// explicitly set isYatai to false.
		assertFalse(permission.getBooleanExtra("isYatai", true));
		assertNull("the login waits for the SDK's init", shadowOf(game).getNextStartedActivity());

		// Creating and resuming PermissionActivity is what completes the SDK's init here; the
		// login asked for earlier then starts LoginActivity.
		Robolectric.buildActivity(PermissionActivity.class, permission).setup();
		assertEquals("1001", SDKSettings.gameId);
		assertEquals("1", SDKSettings.channelId);
		assertEquals("http://sdk.gamesdk.example/", Constant.BaseUrl);
		assertFalse(SDKSettings.google_advertising_id.isEmpty());
		// The first Facebook event recorded after the init must be the app activation.
		assertEquals("fb_mobile_activate_app", AppEventsLogger.events.get(0).name);
		assertTrue(StarSDK.getInstance().isInit());
		assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusingPhoneStateEndsInTheExitDialog() throws Exception {
		UnityPlayerActivity game = GameSession.startGame().get();
		// Phone-state is denied before init, so PermissionActivity is left to ask for it.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);

		StarSDKUtil.init(GameSession.INIT_JSON);
		final PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		// Delivers a denied phone-state result straight to the activity's callback, as if the user
		// had refused; the SDK must then stay uninitialized and show the exit dialog.
		permission.onRequestPermissionsResult(21, new String[] { Manifest.permission.READ_PHONE_STATE },
				new int[] { PackageManager.PERMISSION_DENIED });

		assertFalse(StarSDK.getInstance().isInit());
		final Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// The confirm button is clicked through GameSession.expectExit; afterwards
		// PermissionActivity must be finishing.
		GameSession.expectExit(new Runnable() {
			public void run() {
				GameSession.click(exit, "btn_exit_confirm");
			}
		});
		assertTrue(permission.isFinishing());
	}

	@Test
	public void initWithoutAnObserverAnswersTheDefaultOne() throws Exception {
		// With "{}" no observer is named, so the init callback must go to DragonStarSDK; each
		// recorded UnityPlayer message holds the target object first and the method second, and
		// the loop keeps the target of the last init callback.
		GameSession.startGame();
		StarSDKUtil.init("{}");
		String observer = null;
		for (String[] m : UnityPlayer.messages) {
			if (m[1].equals(GameInterFace.STARSDK_INIT_CALLBACK)) {
				observer = m[0];
			}
		}
		assertEquals("DragonStarSDK", observer);
	}

	@Test
	public void skuDetailsAnswerCodeZeroAndKeepTheLogin() throws Exception {
		UnityPlayerActivity game = GameSession.startGame().get();
		GameSession.init(game);
		server.passwords.put("ann", StubServer.md5("secret"));
		StarSDKUtil.login();
		GameSession.pageCalls(GameSession.openLogin(game), "accountLogin", "ann", "secret");
		// SKU details are only asked for once the login has completed.
		GameSession.await(() -> StarSDK.getInstance().isLogin());

		// Asks for two comma-separated SKU ids; the answer must be code 0 and the login must still
		// hold afterwards.
		StarSDKUtil.getSkuDetails("a,b");
		assertEquals("0", GameSession.lastMessage(GameInterFace.STARSDK_SKUDETAILS_CALLBACK).getString("code"));
		assertTrue(StarSDK.getInstance().isLogin());
	}
}
