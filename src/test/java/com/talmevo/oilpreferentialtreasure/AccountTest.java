/*
 * Drives the account screens under Robolectric against the test server from AppTestBase. Each test
 * starts an activity, types into fields and clicks, then checks toasts, the stored user in
 * LoginUtils, and the server's record through direct UserDao calls. Checks made on the device are
 * expected through refused, which idles the main looper once and needs the toast at once. Server
 * answers are awaited through answered or waitFor. The password-change test puts user 5's seed
 * password back in a finally block so the other tests can still sign in with it.
 */
package com.talmevo.oilpreferentialtreasure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talmevo.library.utils.Connection;
import com.talmevo.oilpreferentialtreasure.activity.AboutActivity;
import com.talmevo.oilpreferentialtreasure.activity.FeedBackActivity;
import com.talmevo.oilpreferentialtreasure.activity.ForgotPwActivity;
import com.talmevo.oilpreferentialtreasure.activity.LoginActivity;
import com.talmevo.oilpreferentialtreasure.activity.PersionalActivity;
import com.talmevo.oilpreferentialtreasure.activity.RegisterActivity;
import com.talmevo.oilpreferentialtreasure.activity.SettingActivity;
import com.talmevo.oilpreferentialtreasure.activity.UpdatePwActivity;
import com.talmevo.oilpreferentialtreasure.activity.WebActivity;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.UserEntity;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, forgotten and changed passwords, personal info, settings, feedback and about.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	private static <T extends Activity> T start(Class<T> type) {
		// Uses an explicit intent for the class itself and runs the activity through creation and
		// resume.
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	private static String s(int id) {
		// Resolves a string resource so the expectations follow the app's own text.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and expects this toast at once. */
	private static void refused(Activity a, int button, int toast) {
		a.findViewById(button).performClick();
		// A single idle runs only the work already queued, so a toast that waits on the network
		// would not show yet.
		ShadowLooper.shadowMainLooper().idle();
		assertEquals(s(toast), latestToast());
	}

	/** Clicks the view and waits for this toast. */
	private static void answered(Activity a, int button, int toast) {
		a.findViewById(button).performClick();
		// Waits for the toast because the server's reply arrives later.
		waitFor(() -> s(toast).equals(latestToast()));
	}

	private static String loginStatus(String card, String password) {
		// Calls the login endpoint directly, bypassing the screen, and returns the raw status: "0"
		// when the server accepts the login and "-1" when it refuses.
		return new Gson().fromJson(Connection.getHttpJson(UserDao.login(card, password)), UserEntity.class).getStatus();
	}

	@Test
	public void loginRefusesEmptyAndWrongAndStoresTheRightUser() {
		LoginActivity a = start(LoginActivity.class);
		// An empty card is refused first, then an empty password, before anything is sent.
		refused(a, R.id.btn_login_login, R.string.register_input_phone_hint);
		type(a, R.id.edit_login_card_code, "1000000001");
		refused(a, R.id.btn_login_login, R.string.forgot_pw_pw_hint);
		type(a, R.id.edit_login_password, "654321");
		answered(a, R.id.btn_login_login, R.string.login_login_failed);
		// A refused login must leave the stored user's id empty.
		assertEquals("", LoginUtils.getUser(a).getId());

		// The right password finishes the page with RESULT_OK and stores the user from the reply,
		// including its id, card, password and invitation code.
		type(a, R.id.edit_login_password, "123456");
		a.findViewById(R.id.btn_login_login).performClick();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(s(R.string.login_login_success), latestToast());
		UserEntity user = LoginUtils.getUser(a);
		assertEquals("1", user.getId());
		assertEquals("1000000001", user.getCardNumber());
		assertEquals("123456", user.getPassword());
		assertEquals("YHB001", user.getInvitCode());
	}

	// The stored user gives back each field under its own key (the server's status is not kept).
	@Test
	public void storedUserKeepsEveryField() {
		JsonObject fields = new JsonObject();
		// Fills every String field except status with its own name plus 值, so a field written or
		// read under the wrong key shows up in the comparison.
		for (Field f : UserEntity.class.getDeclaredFields()) {
			if (f.getType() == String.class && !f.getName().equals("status")) {
				fields.addProperty(f.getName(), f.getName() + "值");
			}
		}
		Gson gson = new Gson();
		LoginUtils.setUser(RuntimeEnvironment.getApplication(), gson.fromJson(fields, UserEntity.class));
		// Compares JSON trees, so key order does not matter, but every key and value must match.
		assertEquals(fields, gson.toJsonTree(LoginUtils.getUser(RuntimeEnvironment.getApplication())));
	}

	@Test
	public void forgotPasswordSendsACodeCountsDownAndSetsTheNewPassword() {
		String phone = "13800138006";
		ForgotPwActivity a = start(ForgotPwActivity.class);
		// An empty phone and then a 10-digit number are refused on the device; a well-formed
		// number the server does not know gets an error from the server.
		refused(a, R.id.btn_forgot_pw_verify, R.string.register_phone_hint);
		type(a, R.id.edit_forgot_pw_phone, "1380013800");
		refused(a, R.id.btn_forgot_pw_verify, R.string.register_phone_format_error);
		// A well-formed number the server does not know.
		type(a, R.id.edit_forgot_pw_phone, "13900000000");
		answered(a, R.id.btn_forgot_pw_verify, R.string.register_get_verify_error);

		type(a, R.id.edit_forgot_pw_phone, phone);
		a.findViewById(R.id.btn_forgot_pw_verify).performClick();
		ShadowLooper.shadowMainLooper().idle();
		// The click disables the button and starts a 30-second countdown, shown as the seconds
		// left followed by the delay suffix.
		assertEquals("30" + s(R.string.register_get_verify_delay), text(a, R.id.btn_forgot_pw_verify));
		assertFalse(a.findViewById(R.id.btn_forgot_pw_verify).isEnabled());
		// The sent code is read from the test server, not from the screen.
		waitFor(() -> server.lastCode(phone) != null);
		// Ten idle seconds move the label from 30 to 20; 21 more seconds pass the end and restore
		// both the plain label and the enabled state.
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(10));
		assertEquals("20" + s(R.string.register_get_verify_delay), text(a, R.id.btn_forgot_pw_verify));
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(21));
		assertEquals(s(R.string.register_get_verify), text(a, R.id.btn_forgot_pw_verify));
		assertTrue(a.findViewById(R.id.btn_forgot_pw_verify).isEnabled());
		String code = server.lastCode(phone);

		refused(a, R.id.btn_forgot_pw_confirm, R.string.register_input_verify_hint);
		// A wrong code, made by putting 9 in front, is first refused on the device because the
		// password is empty; once a password is typed, the server rejects the code and the page
		// stays open.
		type(a, R.id.edit_forgot_pw_verify, "9" + code);
		refused(a, R.id.btn_forgot_pw_confirm, R.string.forgot_pw_pw_hint);
		type(a, R.id.edit_forgot_pw_pw, "606060");
		answered(a, R.id.btn_forgot_pw_confirm, R.string.forgot_pw_verify_error);
		assertFalse(a.isFinishing());

		type(a, R.id.edit_forgot_pw_verify, code);
		answered(a, R.id.btn_forgot_pw_confirm, R.string.forgot_pw_success);
		assertTrue(a.isFinishing());
		// A direct login accepts the new password and refuses the other one.
		assertEquals("0", loginStatus("1000000006", "606060"));
		assertEquals("-1", loginStatus("1000000006", "666666"));
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() {
		// Stores user 5 as signed in before the page opens.
		signIn("1000000005", "555555");
		UpdatePwActivity a = start(UpdatePwActivity.class);
		try {
			// Missing fields are refused in order: old password, new password, repeat, then a
			// repeat that does not match.
			refused(a, R.id.btn_update_pw_confirm, R.string.update_pw_old);
			type(a, R.id.edit_update_pw_old, "000000");
			refused(a, R.id.btn_update_pw_confirm, R.string.update_pw_new);
			type(a, R.id.edit_update_pw_new, "575757");
			refused(a, R.id.btn_update_pw_confirm, R.string.update_pw_again_new);
			type(a, R.id.edit_update_pw_again_new, "575758");
			refused(a, R.id.btn_update_pw_confirm, R.string.forgot_pw_pw_different);
			type(a, R.id.edit_update_pw_again_new, "575757");
			// A wrong old password reaches the server and fails, and the stored password stays
			// unchanged.
			answered(a, R.id.btn_update_pw_confirm, R.string.forgot_old_pw_error);
			assertEquals("555555", LoginUtils.getUser(a).getPassword());

			type(a, R.id.edit_update_pw_old, "555555");
			// Success updates the stored password and clears the old-password field; after that
			// the server accepts only the new password.
			answered(a, R.id.btn_update_pw_confirm, R.string.forgot_pw_success);
			assertEquals("575757", LoginUtils.getUser(a).getPassword());
			assertEquals("", text(a, R.id.edit_update_pw_old));
			assertEquals("0", loginStatus("1000000005", "575757"));
			assertEquals("-1", loginStatus("1000000005", "555555"));
		} finally {
			// User 5 keeps its seed password for the other tests.
			Connection.getHttpJson(UserDao.updatePassword("5", "575757", "555555", ""));
		}
	}

	@Test
	public void personalInfoEditsTheUserAndItsHeadPhoto() throws Exception {
		signIn("1000000005", "555555");
		PersionalActivity a = start(PersionalActivity.class);
		// Waits until the page has loaded user 5 from the server; the sex choice stays hidden
		// until edit mode is on.
		waitFor(() -> text(a, R.id.text_persional_phone).equals("13800138005"));
		assertEquals("20150005", text(a, R.id.text_persional_oil_card));
		assertEquals("5000.00", text(a, R.id.text_persional_balance));
		assertEquals("广东 东莞 南城", text(a, R.id.text_persional_live_address));
		assertEquals(View.GONE, a.findViewById(R.id.rl_persional_sex_radio).getVisibility());

		// img_head_right toggles edit mode: this click shows the sex choice, and the next one
		// saves.
		a.findViewById(R.id.img_head_right).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_persional_sex_radio).getVisibility());
		type(a, R.id.edit_persional_nick_name, "刘经理");
		a.findViewById(R.id.rb_persional_female).performClick();
		type(a, R.id.edit_persional_address, "科技园1号");
		// City 深圳 (second of province 19), then its area 南山区.
		choose(a, R.id.btn_persional_city, 1);
		assertEquals("深圳市", text(a, R.id.btn_persional_city));
		choose(a, R.id.btn_persional_area, 1);
		// The area list for 深圳 holds three entries.
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		// The area button shows the picked name followed by the register_distance string.
		assertEquals("南山" + s(R.string.register_distance), text(a, R.id.btn_persional_area));

		// The photo: camera, then crop, each writing where the app asked.
		a.findViewById(R.id.img_persional_head).performClick();
		// Tapping the head photo opens a popup window, and its camera button starts the capture.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_photo_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// write fills the output file before RESULT_OK comes back, as a real camera would; the
		// page then starts the crop on that photo.
		write(camera.intent);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		write(crop.intent);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);

		// The second click saves the nickname, sex, address, region and cropped photo; the success
		// toast and the reloaded nickname confirm the server's reply.
		a.findViewById(R.id.img_head_right).performClick();
		waitFor(() -> s(R.string.persional_update_success).equals(latestToast()));
		waitFor(() -> text(a, R.id.text_persional_nick_name_1).equals("刘经理"));
		assertEquals("女", text(a, R.id.edit_persional_sex));
		assertEquals("科技园1号", text(a, R.id.edit_persional_address));
		assertEquals("广东 深圳 南山", text(a, R.id.text_persional_live_address));
		UserEntity stored = LoginUtils.getUser(a);
		assertEquals("刘经理", stored.getNickname());
		assertEquals("南山", stored.getAreaName());
		// The uploaded photo's path must start with /upload/head/5_ for user 5.
		assertTrue(stored.getHeadImage(), stored.getHeadImage().startsWith("/upload/head/5_"));
		// Fetched straight from the server, so the saved record is checked and not just the page's
		// own state.
		UserEntity fetched = new Gson().fromJson(Connection.getHttpJson(UserDao.getUser("5", "")), UserEntity.class);
		assertEquals("女", fetched.getSex());
		assertEquals("190202", fetched.getAreaId());
		assertEquals(stored.getHeadImage(), fetched.getHeadImage());

		// Reopened, a save that leaves the area alone keeps the new one.
		PersionalActivity again = start(PersionalActivity.class);
		waitFor(() -> text(again, R.id.text_persional_live_address).equals("广东 深圳 南山"));
		again.findViewById(R.id.img_head_right).performClick();
		type(again, R.id.edit_persional_nick_name, "刘总");
		// An area picked and then another city: the area goes with the old city.
		choose(again, R.id.btn_persional_city, 0);
		// Picking an area and then another city puts the area button back to its bare suffix.
		choose(again, R.id.btn_persional_area, 0);
		choose(again, R.id.btn_persional_city, 2);
		assertEquals(s(R.string.register_distance), text(again, R.id.btn_persional_area));
		again.findViewById(R.id.img_head_right).performClick();
		waitFor(() -> text(again, R.id.text_persional_nick_name_1).equals("刘总"));
		// The server still holds area 190202 after this save, even though another city was picked.
		assertEquals("190202", new Gson().fromJson(Connection.getHttpJson(UserDao.getUser("5", "")), UserEntity.class).getAreaId());
	}

	/** Clicks the button until its list dialog is up (the items come from the server), then picks the item. */
	private static void choose(Activity a, int button, int item) {
		// Comparing against the dialog that was latest before the clicks tells a newly opened list
		// apart from an old one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> {
			a.findViewById(button).performClick();
			return ShadowAlertDialog.getLatestAlertDialog() != before;
		});
		// clickOnItem picks by position, counting from 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Writes a small real PNG where the intent's EXTRA_OUTPUT points. */
	private static void write(Intent intent) throws Exception {
		// Reads the target Uri the app put in EXTRA_OUTPUT; mkdirs covers a folder that does not
		// exist yet.
		Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(out.getPath());
		file.getParentFile().mkdirs();
		// An 80 by 60 blank RGB image is real enough to decode and crop.
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	@Test
	public void settingsWhenLoggedOutAndIn() {
		SettingActivity a = start(SettingActivity.class);
		ShadowActivity shadow = shadowOf(a);
		// When signed out, the version reads V1.0 and the logout, change-password and reissue rows
		// are hidden.
		assertEquals("V1.0", text(a, R.id.text_setting_version));
		assertEquals(View.GONE, a.findViewById(R.id.btn_setting_login_out).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_setting_update_pw).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_setting_oil_reregister).getVisibility());
		// Feedback while signed out opens LoginActivity for a result instead of the feedback page.
		a.findViewById(R.id.rl_setting_suggest).performClick();
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The user is stored before RESULT_OK is delivered, so the page's result handling sees a
		// signed-in user and shows logout.
		signIn("1000000005", "555555");
		shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_setting_login_out).getVisibility());
		a.findViewById(R.id.rl_setting_suggest).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.rl_setting_about_us).performClick();
		assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// Share goes out as a chooser that wraps an ACTION_SEND carrying non-empty text.
		a.findViewById(R.id.rl_setting_share).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);

		// A new page opened while signed in shows the reissue row, which opens RegisterActivity
		// with type reregister.
		SettingActivity b = start(SettingActivity.class);
		assertEquals(View.VISIBLE, b.findViewById(R.id.rl_setting_oil_reregister).getVisibility());
		b.findViewById(R.id.rl_setting_oil_reregister).performClick();
		Intent reissue = shadowOf(b).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), reissue.getComponent().getClassName());
		assertEquals("reregister", reissue.getStringExtra("type"));
		b.findViewById(R.id.rl_setting_update_pw).performClick();
		assertEquals(UpdatePwActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

		b.findViewById(R.id.btn_setting_login_out).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s(R.string.setting_is_login_out), shadowOf(confirm).getMessage().toString());
		// Cancelling the confirmation keeps user 5 stored.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.shadowMainLooper().idle();
		assertEquals("5", LoginUtils.getUser(b).getId());
		b.findViewById(R.id.btn_setting_login_out).performClick();
		// Confirming clears the stored id and password, shows the success toast and finishes the
		// page with RESULT_OK.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(b::isFinishing);
		assertEquals(s(R.string.setting_login_out_success), latestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		assertEquals("", LoginUtils.getUser(b).getId());
		assertEquals("", LoginUtils.getUser(b).getPassword());
	}

	@Test
	public void feedbackRefusesEmptyTextAndThanksForSentText() {
		signIn("1000000005", "555555");
		FeedBackActivity a = start(FeedBackActivity.class);
		// Empty content is refused on the device and the page stays open; sent text closes it
		// after the thanks toast.
		refused(a, R.id.btn_suggest_submit, R.string.feed_back_content_hint);
		assertFalse(a.isFinishing());
		type(a, R.id.edit_suggest_content, "加油站再多一些");
		answered(a, R.id.btn_suggest_submit, R.string.feed_back_submit_success);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutCallsAndOpensTheTwoLinks() {
		AboutActivity a = start(AboutActivity.class);
		// The phone row starts ACTION_CALL directly, and the two web rows open WebActivity, one
		// with the about title and one with the support address.
		a.findViewById(R.id.text_about_phone).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-0000-000", call.getDataString());
		a.findViewById(R.id.text_about_web).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(s(R.string.about_web_title), web.getStringExtra("title"));
		a.findViewById(R.id.text_about_technology_web).performClick();
		Intent tech = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), tech.getComponent().getClassName());
		assertEquals("http://www.techsupport.example", tech.getStringExtra("url"));
	}
}
