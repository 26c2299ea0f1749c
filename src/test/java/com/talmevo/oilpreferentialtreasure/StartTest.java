/*
 * Covers app start and the main screen with Robolectric: WelcomeActivity starts MainService then
 * MainActivity, re-logging in any stored user; the banners online and offline, the tiles and the
 * login-gated entries; WebActivity's title and URL defaults; push tags, notifications and refresh
 * broadcasts; the WeChat refresh receiver; and the crash log. Activities made by start() are kept
 * so that each one's request queue is stopped after the test. next() advances the main clock in
 * 100 ms steps until a screen starts another, for screens that move on after a delay.
 */
package com.talmevo.oilpreferentialtreasure;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.talmevo.library.activity.BaseActivity;
import com.talmevo.library.app.CrashHandler;
import com.talmevo.oilpreferentialtreasure.activity.*;
import com.talmevo.oilpreferentialtreasure.app.OilPreferentialTreasureApp;
import com.talmevo.oilpreferentialtreasure.entity.UserEntity;
import com.talmevo.oilpreferentialtreasure.jpush.JPushUtils;
import com.talmevo.oilpreferentialtreasure.service.MainService;
import com.talmevo.oilpreferentialtreasure.utils.CommonConfig;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;
import com.talmevo.oilpreferentialtreasure.utils.Constant;
import com.talmevo.oilpreferentialtreasure.wxapi.AppRegister;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start, the main screen, web pages, push, WeChat registration, crash log. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	/**
	 * Activities from start(), whose Volley queues stopQueues stops after each test.
	 */
	private final List<BaseActivity> started = new ArrayList<>();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stopQueues() {
		for (BaseActivity a : started) {
			// Stops the screen's Volley queue so its dispatchers do not keep serving requests into
			// the next test.
			a.mQueue.stop();
		}
	}

	private <T extends BaseActivity> T start(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		started.add(a);
		return a;
	}

	/** Runs the clock until the screen starts another one, and takes that intent. */
	private static Intent next(Activity a) {
		waitFor(() -> {
			// Moves the paused main clock on, so delayed starts such as the welcome screen's can
			// happen.
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
			return shadowOf(a).peekNextStartedActivity() != null;
		});
		return shadowOf(a).getNextStartedActivity();
	}

	private static String opened(Activity a, View v) {
		// performClick returns true only when the view has a click listener, so a dead view fails
		// here.
		assertTrue(v.performClick());
		// Takes that start off the queue, so each call sees only the start its own click made.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Stores user 1 (card 1000000001) with the given password and nickname, as a past login would.
	 */
	private void storeUser(String password, String nickname) {
		UserEntity u = new UserEntity();
		u.setId("1");
		u.setCardNumber("1000000001");
		u.setPassword(password);
		u.setNickname(nickname);
		LoginUtils.setUser(app, u);
	}

	private Intent welcome() {
		WelcomeActivity a = start(WelcomeActivity.class, null);
		// The service is started before the main screen is.
		assertEquals(MainService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		Intent i = next(a);
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		// The welcome screen closes once it has moved to the main screen.
		assertTrue(a.isFinishing());
		return i;
	}

	/**
	 * The app object, crash handler and image loader, then the welcome login with no user, a wrong
	 * stored password, and the right one.
	 */
	@Test
	public void startLogsInAgainAndOpensMain() {
		assertTrue(app instanceof OilPreferentialTreasureApp);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertNotNull(OilPreferentialTreasureApp.getBitmapUtil().getImageLoader());

		// no stored user: still the main screen, nobody stored
		welcome();
		// With nobody stored, the stored user comes back with an empty id.
		assertEquals("", LoginUtils.getUser(app).getId());

		// a wrong stored password: the stored user stays as it was
		storeUser("654321", "旧");
		welcome();
		assertEquals("旧", LoginUtils.getUser(app).getNickname());
		assertEquals("654321", LoginUtils.getUser(app).getPassword());

		// the right one: the server's user is stored, with the card number and password
		storeUser("123456", "旧");
		welcome();
		UserEntity u = LoginUtils.getUser(app);
		// A good login stores the server's nickname in place of 旧 and keeps the card number and
		// password given.
		assertEquals("老张", u.getNickname());
		assertEquals("1000000001", u.getCardNumber());
		assertEquals("123456", u.getPassword());
	}

	/**
	 * Main online: three banners with dots, each opening its screen, the header and tiles, and the
	 * login gate before and after a user exists.
	 */
	@Test
	public void mainShowsBannersAndOpensScreens() {
		MainActivity a = start(MainActivity.class, null);
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_main_banner);
		RadioGroup dots = (RadioGroup) a.findViewById(R.id.rg_main_banner);
		// The pager's adapter is set only once the banner data is in.
		waitFor(() -> vp.getAdapter() != null);
		assertEquals(View.VISIBLE, vp.getVisibility());
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
		// The screen each banner opens, by page index: oil card, location, then the web page.
		String[] screens = {OilCardRechargeActivity.class.getName(), LocationActivity.class.getName(), WebActivity.class.getName()};
		// Goes from the last page back, so each setCurrentItem is a real move and its dot must
		// follow.
		for (int i = 2; i >= 0; i--) {
			vp.setCurrentItem(i);
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
			assertTrue(((RadioButton) dots.getChildAt(i)).isChecked());
			NetworkImageView page = null;
			// Finds the page by its image URL, banner/1.png to 3.png, because a ViewPager's child
			// order need not match page order.
			for (int c = 0; c < vp.getChildCount(); c++) {
				NetworkImageView v = (NetworkImageView) vp.getChildAt(c);
				if (v.getImageURL().equals(CommonConfig.SERVER + "/api/upload/banner/" + (i + 1) + ".png")) {
					page = v;
				}
			}
			assertTrue(page.performClick());
			Intent it = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i], it.getComponent().getClassName());
			// Only the third banner opens a web page, with its title and link.
			if (i == 2) {
				assertEquals("优惠活动", it.getStringExtra("title"));
				assertEquals("http://www.oil-service.example/news", it.getStringExtra("url"));
			}
		}

		assertEquals(RegisterActivity.class.getName(), opened(a, a.findViewById(R.id.rl_main_center)));
		assertEquals(LocationActivity.class.getName(), opened(a, a.findViewById(R.id.text_main_mid)));
		assertEquals(SettingActivity.class.getName(), opened(a, a.findViewById(R.id.text_main_right)));
		// Tiles and their expected titles go in the same order.
		int[] tiles = {R.id.rl_main_illegal_processing, R.id.rl_main_phone_fee_charging, R.id.rl_main_game, R.id.rl_main_shop};
		int[] titles = {R.string.main_illegal_processing, R.string.main_phone_fee_charging, R.string.main_game_card, R.string.main_shop};
		for (int t = 0; t < tiles.length; t++) {
			assertTrue(a.findViewById(tiles[t]).performClick());
			Intent it = shadowOf(a).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(a.getString(titles[t]), it.getStringExtra("title"));
			assertTrue(it.getStringExtra("url").startsWith("http://"));
		}

		// logged out: balance query and personal info ask for the login first
		assertEquals(LoginActivity.class.getName(), opened(a, a.findViewById(R.id.rl_main_query)));
		// Stands for the login screen's request, so an OK result can be handed back for it.
		Intent login = new Intent(a, LoginActivity.class);
		assertEquals(LoginActivity.class.getName(), opened(a, a.findViewById(R.id.text_main_left)));
		// After the user is stored and the OK result arrives, the same entries open their screens
		// directly.
		storeUser("123456", "老张");
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(QueryActivity.class.getName(), opened(a, a.findViewById(R.id.rl_main_query)));
		assertEquals(PersionalActivity.class.getName(), opened(a, a.findViewById(R.id.text_main_left)));
	}

	/**
	 * Offline main screen: a no-network toast and two banners, opening the oil card and location
	 * screens.
	 */
	@Test
	public void mainOfflineShowsTheTwoDefaultBanners() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, which the main screen reports instead of loading banners.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity a = start(MainActivity.class, null);
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_main_banner);
		waitFor(() -> vp.getAdapter() != null);
		assertEquals(a.getString(R.string.no_net), latestToast());
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(2, ((RadioGroup) a.findViewById(R.id.rg_main_banner)).getChildCount());
		// Lets the pager lay out its pages before they are clicked.
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
		List<String> screens = new ArrayList<>();
		for (int c = 0; c < vp.getChildCount(); c++) {
			screens.add(opened(a, vp.getChildAt(c)));
		}
		// Sorted because pager children need not be in page order.
		Collections.sort(screens);
		assertEquals("[" + LocationActivity.class.getName() + ", " + OilCardRechargeActivity.class.getName() + "]", screens.toString());
	}

	/**
	 * WebActivity shows the given title and loads the given URL, or its default title and base URL
	 * when no extras are given.
	 */
	@Test
	public void webShowsTitleAndLoadsUrl() {
		Intent i = new Intent(app, WebActivity.class).putExtra("title", "标题").putExtra("url", "http://www.oil-service.example/news");
		WebActivity a = start(WebActivity.class, i);
		assertEquals("标题", ((TextView) a.findViewById(R.id.text_head_title)).getText().toString());
		assertEquals("http://www.oil-service.example/news", shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadedUrl());

		a = start(WebActivity.class, new Intent(app, WebActivity.class));
		assertEquals(a.getString(R.string.oil_card_title), ((TextView) a.findViewById(R.id.text_head_title)).getText().toString());
		assertEquals("http://www.oil-service.example", shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	/**
	 * MainService sets the push tag for the stored user, and each push message gives a
	 * notification and a refresh broadcast.
	 */
	@Test
	public void pushTagsFollowTheUserAndMessagesNotify() {
		Robolectric.buildService(MainService.class).create();
		// Right after creation with no user there are no tags, and the flag already counts as set.
		assertTrue(JPushInterface.getTags().isEmpty());
		assertTrue(JPushUtils.getIsJPushSuccess(app));
		// a login (as WelcomeActivity's) resets the flag: the service's next check sets the new id
		storeUser("123456", "老张");
		JPushUtils.setIsJPushSuccess(app, false);
		// Ten seconds of clock lets the service run its check and set the tag to the stored user's
		// id, 1.
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(10));
		assertEquals(Collections.singleton("1"), JPushInterface.getTags());
		assertTrue(JPushUtils.getIsJPushSuccess(app));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, "油价").putExtra(JPushInterface.EXTRA_MESSAGE, "明日油价下调"));
		// A message with no title is shown under the app's name.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, "无标题"));
		ShadowLooper.shadowMainLooper().idle();
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// One notification per message.
		assertEquals(2, shown.size());
		List<String> texts = new ArrayList<>();
		for (Notification n : shown) {
			texts.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ":" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		// Sorted because the notification order is not fixed.
		Collections.sort(texts);
		assertEquals("[油价:明日油价下调, " + app.getString(R.string.app_name) + ":无标题]", texts.toString());
		List<String> refreshed = new ArrayList<>();
		// Each message also goes out as a refresh broadcast carrying its text in the entity extra.
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			if (CommonConfig.ACTION_REFRESH_MESSAGE.equals(b.getAction())) {
				refreshed.add(b.getStringExtra("entity"));
			}
		}
		assertEquals("[明日油价下调, 无标题]", refreshed.toString());
	}

	/**
	 * The WeChat refresh broadcast reaches AppRegister, which registers the app id with
	 * WXAPIFactory.
	 */
	@Test
	public void wechatBroadcastReachesAppRegister() {
		Intent i = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		boolean found = false;
		// The receiver must be registered for the action before the broadcast is sent.
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(i)) {
			found |= r instanceof AppRegister;
		}
		assertTrue(found);
		app.sendBroadcast(i);
		ShadowLooper.shadowMainLooper().idle();
		assertEquals(Constant.APP_ID, WXAPIFactory.getRegisteredAppId());
	}

	/**
	 * Runs body on its own thread so its uncaught throw reaches the default handler (the
	 * CrashHandler checked above), then expects the process to be killed.
	 */
	private static void crash(Runnable body) throws InterruptedException {
		Thread t = new Thread(body);
		t.start();
		t.join();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// Clears the kill record so the next crash is checked on its own.
		ShadowProcess.clearKilledProcesses();
	}

	/**
	 * CrashHandler ends the process with or without external storage and appends the stack trace
	 * to an existing log, for Exceptions and Errors alike.
	 */
	@Test
	public void crashIsAppendedToTheLogAndEndsTheProcess() throws Exception {
		File log = new File(Environment.getExternalStorageDirectory(), "oilpreferentialtreasure/Log/errorlog.txt");
		// no external storage: no log, the process still ends
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		crash(() -> {
			throw new IllegalStateException("boom");
		});
		// With storage removed no log is written.
		assertFalse(log.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		log.getParentFile().mkdirs();
		// Earlier content, which must still begin the file after the crash, shows the trace is
		// appended and not written over.
		Files.write(log.toPath(), "earlier crash\n".getBytes(StandardCharsets.UTF_8));
		crash(() -> {
			throw new IllegalStateException("boom");
		});
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("earlier crash\n"));
		assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
		// an Error is logged as an Exception is
		crash(() -> {
			throw new OutOfMemoryError("full");
		});
		text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("java.lang.OutOfMemoryError: full"));
	}
}
