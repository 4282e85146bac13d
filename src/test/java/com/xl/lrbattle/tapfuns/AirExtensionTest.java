/*
 * Drives the SDK through the AIR extension's Excute function instead of the Unity path: init
 * first, then login with an account whose password the StubServer knows. Each test clears the SDK
 * statics through GameSession and starts a fresh server, which is stopped afterwards. Results are
 * read back from the context's statusEvents list, where each entry is a code and a JSON string,
 * through lastEvent.
 */
package com.xl.lrbattle.tapfuns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dornebex.activity.PermissionActivity;
import com.dornebex.sdk.LoginActivity;
import com.xl.activity.FlashPlayerActivity;
import com.xl.ane.StarDragonExtension;
import com.xl.utils.GameInterFace;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** J11: the AIR extension's Excute reaches the same init and login and answers through the context. */
@RunWith(RobolectricTestRunner.class)
public class AirExtensionTest {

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

	/**
	 * Scans the whole list under its lock and keeps the last match, so a repeated callback answers
	 * with its newest payload. It returns null when no event with that code has arrived.
	 */
	private static JSONObject lastEvent(FREContext context, String code) throws Exception {
		String found = null;
		synchronized (context.statusEvents) {
			for (String[] e : context.statusEvents) {
				if (e[0].equals(code)) {
					found = e[1];
				}
			}
		}
		return found == null ? null : new JSONObject(found);
	}

	@Test
	public void excuteInitAndLoginAnswerThroughDispatchStatusEventAsync() throws Exception {
		GameSession.grantAll();
		FlashPlayerActivity air = Robolectric.buildActivity(FlashPlayerActivity.class).setup().get();
		final FREContext context = new StarDragonExtension().createContext("");
		FREFunction excute = context.getFunctions().get("Excute");

		// The arguments are the action name and its parameter, each wrapped as an FREObject. The
		// init callback is asserted at once, without waiting.
		excute.call(context, new FREObject[] { FREObject.newObject("init"), FREObject.newObject(GameSession.INIT_JSON) });
		assertEquals("0", lastEvent(context, GameInterFace.STARSDK_INIT_CALLBACK).getString("code"));
		// Init started the SDK's permission activity from the AIR activity; this builds it from
		// that intent, as the system would.
		Robolectric.buildActivity(PermissionActivity.class, shadowOf(air).getNextStartedActivity()).setup();

		// The server keeps the MD5 of each password, as StubServer.md5 computes it.
		server.passwords.put("bob", StubServer.md5("pw"));
		excute.call(context, new FREObject[] { FREObject.newObject("login"), FREObject.newObject("LoginType_None") });
		// Login starts a LoginActivity from the AIR activity. openLogin builds it and waits for
		// its page, and then accountLogin is called as the page's script would call it.
		LoginActivity login = GameSession.openLogin(air);
		GameSession.pageCalls(login, "accountLogin", "bob", "pw");
		// The login answer follows a background request, so the looper is pumped until the
		// callback event appears.
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return lastEvent(context, GameInterFace.STARSDK_LOGIN_CALLBACK) != null;
			}
		});
		assertEquals("0", lastEvent(context, GameInterFace.STARSDK_LOGIN_CALLBACK).getString("code"));
	}
}
