/*
 * Robolectric tests that check what Device reports against what the test environment itself gives.
 * Screen size and currency come from resource qualifiers, network type from a shadowed
 * connectivity manager, memory and core count from the host's own /proc and /sys files. Manifest
 * metadata and the output of the two signing calls are checked too.
 */
package com.melvovo.starutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvovo.starutil.func.Device;
import com.melvovo.starutil.func.SignUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {

    private Activity activity;

    @Before
    public void gameIsRunning() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test gets a fresh activity, set as UnityPlayer's current activity before any Device
        // or StarUtil call.
        UnityPlayer.currentActivity = activity;
    }

    @Test
    @Config(qualifiers = "zh-rTW-w360dp-h640dp-xxhdpi")
    public void deviceFactsComeFromTheDevice() throws Exception {
        // xxhdpi is density 3, so 360 by 640 dp gives 1080*1920 pixels; the second half is the dp
        // size as floats, and zh-rTW gives TWD.
        assertEquals("1080*1920|360.0*640.0", Device.GetResolution());
        assertEquals("TWD", Device.GetLocaleCoinMark());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WiFi", Device.GetNetwork());
        // With no active network the answer must be NONE rather than a failure on null.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", Device.GetNetwork());

        // Expected values come from the host, so they differ by machine; the core count takes
        // entries named cpu followed by one digit.
        Matcher m = Pattern.compile("MemTotal:\\s*(\\d+)").matcher(new String(Files.readAllBytes(Paths.get("/proc/meminfo"))));
        assertTrue(m.find());
        assertEquals(m.group(1), Device.GetTotalMemory());
        String[] cpus = new File("/sys/devices/system/cpu/").list((dir, name) -> name.matches("cpu[0-9]"));
        assertEquals(cpus.length, Device.GetCpuCores());
    }

    @Test
    public void englishLocalePaysInDollars() {
        // With no qualifiers the locale is English in the US, so the currency is USD.
        assertEquals("USD", Device.GetLocaleCoinMark());
    }

    @Test
    public void metaDataComesFromTheManifest() {
        assertEquals("tapfuns", StarUtil.getMeta("Star_PlatformType"));
        assertEquals("0", StarUtil.getMeta("Star_Sandbox"));
    }

    @Test
    public void signsThroughTheNativeLibrary() {
        // Each signature is 64 lowercase hex characters, the same for equal input; sign2 differs
        // from sign on the same input.
        String a = SignUtils.sign(activity, "a");
        assertTrue(a, a.matches("[0-9a-f]{64}"));
        assertEquals(a, SignUtils.sign(activity, "a"));
        assertNotEquals(a, SignUtils.sign(activity, "b"));
        String a2 = SignUtils.sign2(activity, "a");
        assertTrue(a2.matches("[0-9a-f]{64}"));
        assertNotEquals(a, a2);
        assertNotEquals(a2, SignUtils.sign2(activity, "b"));
    }
}
