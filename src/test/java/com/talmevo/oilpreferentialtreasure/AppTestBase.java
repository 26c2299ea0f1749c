package com.talmevo.oilpreferentialtreasure;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.talmevo.library.utils.Connection;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.UserEntity;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stub server once per JVM and points the address setting (oil.server) at it before
 * any app class reads it; waits for answers that come back on Volley's threads. Stands in for the
 * phone's media store and file image decoding, which Robolectric lacks.
 */
@Config(shadows = AppTestBase.Decoder.class)
public abstract class AppTestBase {

	/** Robolectric's legacy ImageDecoder lacks the file source ImageView.setImageURI uses on SDK 35: read it as a stream. */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
	public static class Decoder extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
			return nCreate(new FileInputStream(fd), new byte[8192], animated, src);
		}
	}

	/** The phone's media store as the camera intent meets it: it scans the file:// output (target SDK 22) and keeps it. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("oil.server", server.getBaseUrl());
		}
	}

	@Before
	public void mediaStore() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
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

	/**
	 * The WeChat stand-in answers unpaid; where a test needs the paid branch, it turns the answer
	 * that WeChat hands to WXPayEntryActivity into a paid one here.
	 */
	public static Intent weChatAnswer(Intent answer, boolean paid) {
		if (paid) {
			answer.putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		}
		return answer;
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
