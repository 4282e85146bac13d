/*
 * Checks that the AIR extension's context exposes an Excute function, and that a logout result
 * sent through StarSDK arrives as one status event on that context. The FlashPlayerActivity is
 * built between creating the context and sending the message, so an AIR activity is running when
 * StarSDK answers.
 */
package com.xl.ane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREContext;
import com.xl.activity.FlashPlayerActivity;
import com.xl.ane.func.Excute;
import com.xl.lrbattle.StarSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarDragonExtensionTest {

    @Test
    public void airContextRunsExcuteAndGetsResultsAsStatusEvents() {
        FREContext context = new StarDragonExtension().createContext("");
        assertTrue(context.getFunctions().get("Excute") instanceof Excute);

        Robolectric.buildActivity(FlashPlayerActivity.class).setup();
        new StarSDK().SendLogoutMessage("0");
        assertEquals(1, context.statusEvents.size());
        // The event's code is the callback name, and its level is a JSON body holding the code
        // passed to SendLogoutMessage.
        assertArrayEquals(new String[]{"StarSDKLogoutCallBack", "{\"code\":\"0\"}"}, context.statusEvents.get(0));
    }
}
