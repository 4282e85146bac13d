/*
 * Boots the app as a home-screen launcher would and prints what happens instead of asserting it.
 * The launcher intent is resolved to its activity and built. The main looper is then advanced so
 * the splash can start its next activity. That intent is launched in turn after every requested
 * permission is granted, and the looper is advanced again. Finally it prints any further activity
 * starts, whether UnityPlayer.currentActivity is the second activity, and each recorded message as
 * object.method(argument).
 */
package com.xl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as a launcher would: the splash, then the game host it starts. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Runs AsyncTask work inline on the calling thread, so background steps of the splash and
		// the host finish within the looper idles below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		launch(app, launcher);
		// Five seconds of simulated time let the splash's delayed posts fire; without them the
		// splash may not have started anything yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent started = shadowOf(app).getNextStartedActivity();
		System.out.println("splash started: " + started);
		// Grants the manifest's whole requested-permission list up front, so the game host does
		// not stop at a permission prompt.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Activity game = launch(app, started);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Each getNextStartedActivity call consumes one started intent, and null means none are
		// left, so this loop drains them all.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
			System.out.println("game host started: " + next);
		}
		System.out.println("Unity player created: " + (UnityPlayer.currentActivity == game));
		System.out.println("game was sent " + UnityPlayer.messages.size() + " message(s)");
		for (String[] m : UnityPlayer.messages) {
			System.out.println("game was sent: " + m[0] + "." + m[1] + "(" + m[2] + ")");
		}
	}

	/**
	 * Resolves the intent to the activity the package manager picks, loads that class by name and
	 * takes it through create to resume and visible via setup(). The intent must resolve to a
	 * match, or the chained field access throws.
	 */
	private static Activity launch(Application app, Intent intent) throws Exception {
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		System.out.println("launching " + name);
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}
}
