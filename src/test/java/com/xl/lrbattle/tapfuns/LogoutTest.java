/*
 * Logs in once by typing an account on the SDK's login page, logs out, then starts a second login
 * and checks that the page comes back instead of an automatic login. setUp resets GameSession and
 * starts a new StubServer before each test, and tearDown stops it.
 */
package com.xl.lrbattle.tapfuns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dornebex.sdk.LoginActivity;
import com.dornebex.sdk.SDKEntry;
import com.xl.lrbattle.StarSDKUtil;
import com.xl.utils.GameInterFace;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** J6: StarSDKUtil.logout after a login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	static final String LOGIN_PAGE = "file:///android_asset/html/login.html";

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
	public void logoutAnswersCodeZeroAndTheNextLoginShowsThePage() throws Exception {
		UnityPlayerActivity game = GameSession.startGame().get();
		GameSession.init(game);
		// Registers the account on the stub server under the MD5 digest of its password, while the
		// page is sent the plain password.
		server.passwords.put("alice", StubServer.md5("secret"));
		StarSDKUtil.login();
		LoginActivity login = GameSession.openLogin(game);
		assertEquals(LOGIN_PAGE, GameSession.loginPage(login));
		GameSession.pageCalls(login, "accountLogin", "alice", "secret");
		// The login callback arrives asynchronously, so the test waits until one exists before it
		// reads its code.
		GameSession.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return GameSession.lastMessage(GameInterFace.STARSDK_LOGIN_CALLBACK) != null;
			}
		});
		assertEquals("0", GameSession.lastMessage(GameInterFace.STARSDK_LOGIN_CALLBACK).getString("code"));

		StarSDKUtil.logout();
		assertEquals("0", GameSession.lastMessage(GameInterFace.STARSDK_LOGOUT_CALLBACK).getString("code"));
		assertNull("the float ball goes", SDKEntry.floatBallManager);

		StarSDKUtil.login();
		LoginActivity again = GameSession.openLogin(game);
		assertEquals(LOGIN_PAGE, GameSession.loginPage(again));
		assertNull("no auto-login", again.loginLogic);
		// Exactly one login.php request in total shows that the second login never reached the
		// server on its own; only the typed-in first login did.
		assertEquals(1, server.requests("login.php").size());
	}
}
