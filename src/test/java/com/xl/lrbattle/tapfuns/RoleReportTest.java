/*
 * Feeds role events as JSON to StarSDKUtil.submitExtendData. It checks what reaches the stub
 * server's upload_role.php and role_login_feedback.php, and what lands in the in-memory AppsFlyer
 * and Facebook event lists. setUp starts a server, inits a fresh game and then clears both static
 * event lists, which would otherwise still hold events from earlier tests or from the init. One
 * test expects each known type to give a server code and analytics events. The other expects an
 * unknown type, a level-up to 12 and a test-server purchase to send nothing.
 */
package com.xl.lrbattle.tapfuns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.appsflyer.AppsFlyerLib;
import com.dornebex.util.PurchasedDB;
import com.facebook.appevents.AppEventsLogger;
import com.xl.lrbattle.StarSDKUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** J8: StarSDKUtil.submitExtendData reports the role to the SDK server and the analytics. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		GameSession.reset();
		server = new StubServer().start();
		GameSession.init(GameSession.startGame().get());
		AppsFlyerLib.events.clear();
		AppEventsLogger.events.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Always reports role r1 on server 7; extra must begin with a comma because it is spliced in
	 * before the closing brace, e.g. ",\"userLv\":\"13\"" ends the JSON with
	 * "userVipLv":"2","userLv":"13"}.
	 */
	private static void submit(String type, String extra) {
		StarSDKUtil.submitExtendData("{\"type\":\"" + type + "\",\"userId\":\"r1\",\"userName\":\"Hero\","
				+ "\"userServerId\":\"7\",\"userServerName\":\"S7\",\"userSpar\":\"5\",\"userVipLv\":\"2\"" + extra + "}");
	}

	/**
	 * Reports reach the server asynchronously, so this waits for at least n upload_role.php
	 * requests; reportedTypes sorts them, so arrival order is never checked.
	 */
	private void awaitReports(final int n) throws Exception {
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("upload_role.php").size() >= n;
			}
		});
	}

	private List<String> reportedTypes() {
		List<String> types = new ArrayList<String>();
		for (StubServer.Request r : server.requests("upload_role.php")) {
			types.add(r.param("type"));
		}
		Collections.sort(types);
		return types;
	}

	private static List<String> appsFlyerEvents() {
		List<String> names = new ArrayList<String>();
		for (AppsFlyerLib.Event e : AppsFlyerLib.events) {
			names.add(e.name);
		}
		return names;
	}

	@Test
	public void eachTypeReachesTheServerWithItsCodeAndTheAnalyticsWithItsEvent() throws Exception {
		submit("Type_CreateRole", ",\"userLv\":\"1\"");
		submit("Type_EnterGame", ",\"userLv\":\"1\"");
		submit("Type_Tutorial", ",\"userLv\":\"2\"");
		submit("Type_LvUp", ",\"userLv\":\"13\"");
		awaitReports(4);

		// Four submissions give four codes; 103 is the level-up, as checked below, and the second
		// test shows 105 is the tutorial.
		assertEquals(Arrays.asList("101", "102", "103", "105"), reportedTypes());
		StubServer.Request levelUp = null;
		for (StubServer.Request r : server.requests("upload_role.php")) {
			assertEquals("r1", r.param("role_id"));
			assertEquals("1001", r.param("game_code"));
			if (r.param("type").equals("103")) {
				levelUp = r;
			}
		}
		// The level-up report must carry the submitted level, 13, as role_level.
		assertEquals("13", levelUp.param("role_level"));
		// Four submissions produce a single role_login_feedback.php request, and its server_id
		// comes from userServerId "7".
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("role_login_feedback.php").size() == 1;
			}
		});
		assertEquals("7", server.requests("role_login_feedback.php").get(0).param("server_id"));
		// AppsFlyer events keep submission order, and the level-up to 13 is tracked as
		// af_speciallevel_1.
		assertEquals(Arrays.asList("af_create_role", "af_login", "af_tutorial", "af_speciallevel_1"), appsFlyerEvents());
		List<String> facebook = new ArrayList<String>();
		for (AppEventsLogger.Event e : AppEventsLogger.events) {
			facebook.add(e.name);
		}
		assertEquals(Arrays.asList("completed_create_role", "game_login", "fb_mobile_tutorial_completion", "fb_mobile_level_achieved"), facebook);
	}

	@Test
	public void unknownTypesOtherLevelsAndTestServerPurchasesSendNothing() throws Exception {
		submit("Type_Unknown", ",\"userLv\":\"3\"");
		submit("Type_LvUp", ",\"userLv\":\"12\"");
		submit("Type_Purchase", ",\"userLv\":\"12\",\"isTestServer\":1,\"purchase_price\":\"4.99\"");
		submit("Type_Tutorial", ",\"userLv\":\"12\"");
		// Only one report is expected; after it arrives, the short sleep gives any stray report
		// time to show up, so the exact-list assertions can catch it.
		awaitReports(1);
		Thread.sleep(300);

		assertEquals(Collections.singletonList("105"), reportedTypes());
		assertEquals(Collections.singletonList("af_tutorial"), appsFlyerEvents());
		// The purchase flagged isTestServer must leave the paydata table empty and send no
		// check_order.php request.
		PurchasedDB db = new PurchasedDB(RuntimeEnvironment.getApplication());
		Cursor saved = db.getReadableDatabase().rawQuery("select * from paydata", null);
		assertFalse("a test-server purchase is not kept", saved.moveToFirst());
		saved.close();
		db.close();
		assertTrue(server.requests("check_order.php").isEmpty());
	}
}
