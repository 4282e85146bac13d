/*
 * Tests StarReqestPermission.request under Robolectric. When permissions are missing, it must
 * start the library's PermissionActivity, which asks for both at once. The listener then gets one
 * answer: granted with every permission joined by ";", or denied with only the refused ones. When
 * all are already granted, no activity starts and the answer comes at once. The last test checks
 * that StandardChecker reports false when a later permission is refused even though an earlier one
 * is granted.
 */
package com.xl.permission.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.xl.permission.PermissionActivity;
import com.xl.permission.checker.StandardChecker;
import com.xl.permission.listener.StarPermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class StarReqestPermissionTest {

    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Listener calls are recorded in order, and each test expects exactly one entry.
     */
    private final List<String> answers = new ArrayList<>();
    private final StarPermissionListener listener = new StarPermissionListener() {
        public void onGranted(String permission) {
            answers.add("granted " + permission);
        }

        public void onDenied(String permission) {
            answers.add("denied " + permission);
        }
    };

    /** Requests both, lets the user grant the given ones in the helper activity, returns the helper. */
    private PermissionActivity requestAndAnswer(String... granted) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarReqestPermission.request(activity, new String[]{STORAGE, PHONE}, listener);
        // Idling the main looper runs whatever the request posted, so the helper's start intent is
        // visible before the next line reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent helperIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), helperIntent.getComponent().getClassName());
        PermissionActivity helper = Robolectric.buildActivity(PermissionActivity.class, helperIntent).setup().get();
        PermissionsRequest asked = shadowOf(helper).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE, PHONE}, asked.requestedPermissions);
        // The results array passed below is all zeros, which is PERMISSION_GRANTED for both, so
        // the helper must decide from the real grant state set here; in
        // refusedAnswersWithTheRefusedOnes only STORAGE is granted, and PHONE must still come back
        // as denied.
        shadowOf(helper.getApplication()).grantPermissions(granted);
        helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[2]);
        assertTrue(helper.isFinishing());
        return helper;
    }

    @Test
    public void grantedAnswersWithAllPermissions() {
        requestAndAnswer(STORAGE, PHONE);
        assertEquals("[granted " + STORAGE + ";" + PHONE + "]", answers.toString());
    }

    @Test
    public void refusedAnswersWithTheRefusedOnes() {
        requestAndAnswer(STORAGE);
        assertEquals("[denied " + PHONE + "]", answers.toString());
    }

    @Test
    public void alreadyGrantedAnswersWithoutAsking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE, PHONE);
        // Both are already granted, so no helper activity may start and the granted answer must
        // arrive after the looper is idled.
        StarReqestPermission.request(activity, new String[]{STORAGE, PHONE}, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[granted " + STORAGE + ";" + PHONE + "]", answers.toString());
    }

    @Test
    public void aGrantWithNoAppOpDoesNotHideARefusalAfterIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // INTERNET is granted and has no app op to check, so the checker must go on to PHONE,
        // which is not granted, instead of stopping at the first permission.
        assertFalse(new StandardChecker().hasPermission(activity, Manifest.permission.INTERNET, PHONE));
    }
}
