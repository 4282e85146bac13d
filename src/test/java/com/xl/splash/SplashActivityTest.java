/*
 * Checks that SplashActivity picks the landscape or portrait splash image from the screen
 * qualifiers, then, two seconds later, starts the game action and finishes. When its manifest
 * entry has no meta-data, it starts com.xl.splash.OVER instead. setUp makes AsyncTask work run
 * inline, so the image is loaded before the assertions.
 */
package com.xl.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void loadAssetsInline() {
        // Runs paused AsyncTask work directly on the calling thread, so loading finishes
        // synchronously and idling the main looper delivers the result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void landscapeScreenShowsLandscapeImageThenStartsGame() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = shownImage(activity);
        assertEquals(1280, shown.getWidth());
        assertEquals(720, shown.getHeight());
        // Nothing may start before the delay has passed.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Advancing the main looper clock by two seconds fires the delayed start of the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.xl.lrbattle.action.GAME", started.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void portraitScreenShowsPortraitImage() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A screen taller than wide must show the 720-pixel-wide portrait image.
        assertEquals(720, shownImage(activity).getWidth());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void splashDeclaredWithoutMetaDataStartsTheDefaultAction() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class), 0);
        // Clearing metaData and registering the activity again imitates a manifest entry with no
        // meta-data, which must fall back to the default action.
        info.metaData = null;
        shadowOf(pm).addOrUpdateActivity(info);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("com.xl.splash.OVER", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Relies on the layout: the image must be the first child of the first child of the content
     * view, and its drawable must be a BitmapDrawable.
     */
    private static Bitmap shownImage(SplashActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }
}
