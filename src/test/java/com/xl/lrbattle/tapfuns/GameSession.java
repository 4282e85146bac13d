/*
 * Shared helpers that bring up the game as it runs and drive it step by step. reset clears the
 * static state kept by the SDK, the Unity bridge and the analytics libraries. startGame builds the
 * host with all permissions granted, and init runs StarSDK init and then its permission activity.
 * openLogin and pageCalls drive the login page's web view. await pumps the main looper until a
 * condition holds, lastMessage and count read what reached the game through UnityPlayer.messages,
 * and expectExit checks that an action ends the process.
 */
package com.xl.lrbattle.tapfuns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.dornebex.activity.PermissionActivity;
import com.dornebex.constant.CallbackUtil;
import com.dornebex.prefs.ProgressDialogHelper;
import com.dornebex.sdk.LoginActivity;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.ResourceUtil;
import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;
import com.xl.lrbattle.StarSDK;
import com.xl.lrbattle.StarSDKUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game as it runs: its host, the SDK's init and login, with the SDK's statics cleared per test. */
public final class GameSession {

	/**
	 * The init parameter naming Game as the observer object; reset puts the default DragonStarSDK
	 * back.
	 */
	static final String INIT_JSON = "{\"ObserverGameObject\":\"Game\"}";

	/**
	 * Must run before a test builds activities. The SDK singletons, the float ball manager and the
	 * recorded messages and events are static, and would otherwise carry over from the previous
	 * test.
	 */
	public static void reset() throws Exception {
		// Private statics are cleared by reflection, and public ones are assigned directly.
		setStatic(StarSDK.class, "_instance", null);
		StarSDK.currentActivity = null;
		StarSDK.ObserverGameObject = "DragonStarSDK";
		setStatic(SDKEntry.class, "instance", null);
		setStatic(SDKEntry.class, "sdkActivity", null);
		SDKEntry.floatBallManager = null;
		setStatic(SDKEntry.class, "floatBallPaused", false);
		CallbackUtil.setLoginCallback(null);
		ProgressDialogHelper.Destroy();
		UnityPlayer.messages.clear();
		AppsFlyerLib.events.clear();
		AppEventsLogger.events.clear();
	}

	/**
	 * Sets a static field by name, including private ones; getDeclaredField throws if the class
	 * declares no such field.
	 */
	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Grants every permission the manifest requests, so no permission prompt stops the flow.
	 */
	static void grantAll() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** The game host with its permissions already granted. */
	static ActivityController<UnityPlayerActivity> startGame() throws Exception {
		grantAll();
		return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	/** StarSDKUtil.init, then the SDK's PermissionActivity that it starts. */
	static void init(Activity game) {
		StarSDKUtil.init(INIT_JSON);
		// Init must have started the SDK's permission activity from the game.
		// getNextStartedActivity consumes that intent, and the assertion fails on any other.
		Intent permission = shadowOf(game).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
		Robolectric.buildActivity(PermissionActivity.class, permission).setup();
	}

	/** Builds the LoginActivity the game started and waits for its page or auto-login to begin. */
	static LoginActivity openLogin(Activity game) throws Exception {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// Waits until the web view has loaded a page or loginLogic is set, whichever way this
		// login goes.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return loginPage(login) != null || login.loginLogic != null;
			}
		});
		return login;
	}

	/**
	 * The address last loaded into the login web view, or null before any load.
	 */
	static String loginPage(LoginActivity login) {
		WebView webView = (WebView) login.findViewById(ResourceUtil.getId(login, "webview"));
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** Calls a method of the page's window.sdk object, as the login page's script does. */
	static void pageCalls(LoginActivity login, String name, String... args) throws Exception {
		WebView webView = (WebView) login.findViewById(ResourceUtil.getId(login, "webview"));
		Object sdk = shadowOf(webView).getJavascriptInterface("sdk");
		// Every argument is a String, so the parameter types are all String, and getMethod finds
		// the method taking that many strings.
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method method = sdk.getClass().getMethod(name, types);
		method.setAccessible(true);
		method.invoke(sdk, (Object[]) args);
		// Runs what the call posted to the main thread before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (and lets the background requests answer) until the condition holds. */
	static void await(Callable<Boolean> condition) throws Exception {
		// Runs up to 1500 rounds. Each round advances the looper by 10 ms of simulated time,
		// checks the condition, then sleeps 10 ms of real time so background threads can answer.
		// That gives about 15 s before the test fails, and even a condition that is already true
		// costs one idle.
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** The last message the game was sent by that method name, or null. */
	static JSONObject lastMessage(String method) throws Exception {
		String found = null;
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				if (m[1].equals(method)) {
					found = m[2];
				}
			}
		}
		// Scans under the list's lock and keeps the last match. An empty payload becomes an empty
		// JSON object, so a sent message never reads as null.
		return found == null ? null : new JSONObject(found.length() == 0 ? "{}" : found);
	}

	/**
	 * Counts the messages sent under that method name, so callers can wait for the n-th callback.
	 */
	static int count(String method) {
		int n = 0;
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				if (m[1].equals(method)) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * Finds the view by its resource id name through ResourceUtil and clicks it, then runs what
	 * was posted.
	 */
	static void click(Dialog dialog, String idName) {
		dialog.findViewById(ResourceUtil.getId(dialog.getContext(), idName)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the action and checks it ends the process (System.exit), which is turned into an exception. */
	@SuppressWarnings("removal")
	static void expectExit(Runnable action) {
		// Installs a security manager whose checkPermission allows everything and whose checkExit
		// throws. System.exit then becomes a SecurityException whose message is exit followed by
		// the status. The previous manager is restored in finally.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		boolean exited = false;
		try {
			action.run();
		} catch (SecurityException e) {
			// Only a SecurityException whose message starts with exit counts. Any other leaves
			// exited false, so the assertion fails.
			exited = e.getMessage().startsWith("exit");
		} finally {
			System.setSecurityManager(old);
		}
		assertTrue("the game was not ended", exited);
	}
}
