package com.talmevo.oilpreferentialtreasure;

import com.google.gson.Gson;
import com.talmevo.library.utils.Connection;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.UserEntity;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stub server once per JVM and points the address setting (oil.server) at it before
 * any app class reads it; waits for answers that come back on Volley's threads.
 */
public abstract class AppTestBase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("oil.server", server.getBaseUrl());
		}
	}

	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				ShadowLooper.shadowMainLooper().idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Logs in at the server and stores the user as WelcomeActivity's auto-login does.
	 */
	public static UserEntity signIn(String cardNumber, String password) {
		UserEntity user = new Gson().fromJson(Connection.getHttpJson(UserDao.login(cardNumber, password)), UserEntity.class);
		user.setCardNumber(cardNumber);
		user.setPassword(password);
		LoginUtils.setUser(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
