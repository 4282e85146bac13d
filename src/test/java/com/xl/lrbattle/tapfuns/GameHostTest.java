/*
 * Tests the Unity game host activity. It covers the permission rationale and request made before
 * the Unity player is added, and the splash over the player that stays until StarSDK init. It also
 * covers the upload_role.php report sent on destroy and the exit dialog opened by the back key or
 * showExitDialog. Each test clears the SDK statics and starts a StubServer. Tests where the
 * process must end use GameSession.expectExit, which turns System.exit into an exception.
 */
package com.xl.lrbattle.tapfuns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.xl.lrbattle.StarSDK;
import com.xl.lrbattle.StarSDKUtil;
import com.xl.utils.GameInterFace;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.StubServer;

/** J2 (the tapfuns game host) and J9 (the exit dialog). */
@RunWith(RobolectricTestRunner.class)
public class GameHostTest {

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
	public void hostAsksPermissionsStartsUnityUnderSplashAndReportsExitOnDestroy() throws Exception {
		// The host is built without granting permissions first, so it shows its rationale dialog
		// and creates no Unity player.
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		final UnityPlayerActivity game = controller.get();
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		assertEquals("no Unity player before the grant", 0, content.getChildCount());

		// the rationale, then the request through the permission helper activity
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the rationale's positive button posted, so the permission activity is
		// started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent ask = shadowOf(game).getNextStartedActivity();
		assertEquals(com.xl.permission.PermissionActivity.class.getName(), ask.getComponent().getClassName());
		// Permissions are granted before the permission activity reports. Its result passes an int
		// array of zeros, and 0 is PERMISSION_GRANTED, so every entry counts as granted.
		GameSession.grantAll();
		String[] asked = ask.getStringArrayExtra("KEY_PERMISSIONS");
		assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.READ_PHONE_STATE));
		Robolectric.buildActivity(com.xl.permission.PermissionActivity.class, ask).setup().get()
				.onRequestPermissionsResult(1, asked, new int[asked.length]);

		// After the grant, the player is the content's first child and the splash is the player's
		// only child.
		final UnityPlayer player = (UnityPlayer) content.getChildAt(0);
		assertSame(game, UnityPlayer.currentActivity);
		assertEquals("splash laid over the player", 1, player.getChildCount());
		// Ten seconds of idle show that the splash does not time out on its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("splash waits for StarSDK", 1, player.getChildCount());

		// Once init runs, the splash goes away. That can take background work, hence the await.
		StarSDKUtil.init(GameSession.INIT_JSON);
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() {
				return player.getChildCount() == 0;
			}
		});

		// Pausing, stopping and destroying the host must send exactly one upload_role.php request,
		// whose type is 104.
		controller.pause().stop().destroy();
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("upload_role.php").size() == 1;
			}
		});
		assertEquals("104", server.requests("upload_role.php").get(0).param("type"));
	}

	@Test
	public void aHostGoneBeforeTheSdkWokeIsForgottenAndOneStartedAfterPlaysItsSplash() throws Exception {
		// AsyncTask work runs inline, so the host's startup finishes within each build.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A host started and destroyed before any init must leave StarSDK's mAwakeListeners list
		// empty, which is read here by reflection.
		GameSession.startGame().pause().stop().destroy();
		Field listeners = StarSDK.class.getDeclaredField("mAwakeListeners");
		listeners.setAccessible(true);
		assertEquals(0, ((List<?>) listeners.get(StarSDK.getInstance())).size());
		// Init on a second host wakes the SDK. A third host started afterwards must drop its
		// splash within two seconds.
		GameSession.init(GameSession.startGame().get());

		UnityPlayerActivity next = GameSession.startGame().get();
		UnityPlayer player = (UnityPlayer) ((ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("splash laid over the player", 1, player.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, player.getChildCount());
	}

	@Test
	public void backSendsDoExitAndTheDialogFinishesTheGameOnConfirmOnly() throws Exception {
		final UnityPlayerActivity game = GameSession.startGame().get();

		// A back key-down sends the game a DoExit message; the following onBackPressed is what
		// opens the exit dialog.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(GameSession.lastMessage(GameInterFace.STARSDK_DOEXIT_CALLBACK));

		game.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(game.isFinishing());
		// Cancel closes the dialog and leaves the activity running.
		GameSession.click(dialog, "btn_exit_cancel");
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		game.onBackPressed();
		final Dialog again = ShadowDialog.getLatestDialog();
		// Confirm must end the process, which expectExit checks, and must also mark the activity
		// as finishing.
		GameSession.expectExit(new Runnable() {
			public void run() {
				GameSession.click(again, "btn_exit_confirm");
			}
		});
		assertTrue(game.isFinishing());
	}

	@Test
	public void showExitDialogFinishesTheGameOnConfirm() throws Exception {
		final UnityPlayerActivity game = GameSession.startGame().get();

		StarSDKUtil.showExitDialog();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(game.isFinishing());
		GameSession.expectExit(new Runnable() {
			public void run() {
				GameSession.click(dialog, "btn_exit_confirm");
			}
		});
		assertTrue(game.isFinishing());
	}
}
