/*
 * Drives RegisterActivity with Robolectric through personal and company sign-up and, with the type
 * extra "reregister", the card reissue, then checks what reached the server by reading JSON from
 * the UserDao URLs and the upload paths. Most helpers click and then idle the main looper so
 * posted work runs before the next assert. pick re-clicks a picker until its list dialog shows,
 * and photo answers the camera or gallery request and the crop request by writing JPEG files where
 * the screen asked. After a submit the pay dialog offers Alipay (item 0, a WebActivity page whose
 * URL carries orderNo and orderPrice) or WeChat (item 1, a WXPayEntryActivity start that is then
 * answered).
 */
package com.talmevo.oilpreferentialtreasure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.talmevo.library.utils.Connection;
import com.talmevo.oilpreferentialtreasure.activity.RegisterActivity;
import com.talmevo.oilpreferentialtreasure.activity.WebActivity;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal and company registration, card reissue, and the WeChat and Alipay pay of the register flow. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestBase {

	/**
	 * Personal sign-up end to end: city and area, sex, invite code, SMS code, ID photo by camera,
	 * submit, Alipay price 100, and the member as stored.
	 */
	@Test
	public void personalRegistration() throws Exception {
		RegisterActivity a = start(null);
		String phone = "13910000001";
		// The city dialog's first entry is 广州; item 1 is the city picked.
		assertEquals("广州", pick(a, R.id.text_register_city, 1).getListView().getAdapter().getItem(0));
		// the areas of the chosen city (深圳)
		assertEquals("福田", pick(a, R.id.text_register_area, 1).getListView().getAdapter().getItem(0));
		click(a, R.id.rb_register_female);
		type(a, R.id.edit_register_invit, "YHB006");
		type(a, R.id.edit_register_real_name, "钱个人");
		type(a, R.id.edit_register_address, "科技园1号");
		type(a, R.id.edit_register_phone, phone);
		click(a, R.id.btn_register_verify);
		// The code sent to that phone is read from the server before it is typed.
		waitFor(() -> server.lastCode(phone) != null);
		type(a, R.id.edit_register_verify, server.lastCode(phone));
		photo(a, R.id.btn_register_identify, true);
		// A stored photo turns the upload button into a re-upload button.
		assertEquals("重新上传", text(a, R.id.btn_register_identify));
		click(a, R.id.btn_register_confirm);
		waitFor(() -> "提交成功".equals(latestToast()));
		// The personal sign-up fee in the pay URL is 100.
		assertEquals("100", payByAlipay(a));

		JSONObject user = member("钱个人");
		assertEquals(phone, user.getString("phone"));
		assertEquals("女", user.getString("sex"));
		// Area item 1 of the chosen city, 南山, is what the server stored.
		assertEquals("南山", user.getString("areaName"));
		assertEquals("科技园1号", user.getString("address"));
		// The ID photo is served at a path named by the new user's id.
		assertTrue(Connection.getHttpJson(server.getBaseUrl() + "/YouHuiBao/upload/identify/" + user.getString("id") + ".jpg").length() > 0);
	}

	/**
	 * Personal refusals: each submit names the first missing or bad field, until the server
	 * rejects the SMS code.
	 */
	@Test
	public void personalRegistrationRefusals() throws Exception {
		RegisterActivity a = start(null);
		refused(a, R.id.btn_register_confirm, "请输入邀请码（必填）");
		type(a, R.id.edit_register_invit, "YHB006");
		refused(a, R.id.btn_register_confirm, "请输入真实姓名");
		type(a, R.id.edit_register_real_name, "孙错码");
		type(a, R.id.edit_register_address, "科技园2号");
		refused(a, R.id.btn_register_confirm, "请选择所在地区");
		// The area picker refuses while no city is chosen.
		refused(a, R.id.text_register_area, "请先选择城市");
		pick(a, R.id.text_register_city, 1);
		pick(a, R.id.text_register_area, 0);
		// another city drops the district chosen in the first
		pick(a, R.id.text_register_city, 0);
		refused(a, R.id.btn_register_confirm, "请选择所在地区");
		// Re-picks the area until its list is the new city's, whose first entry is 天河.
		waitFor(() -> "天河".equals(pick(a, R.id.text_register_area, 0).getListView().getAdapter().getItem(0)));
		refused(a, R.id.btn_register_confirm, "请输入验证码");
		// 000000 passes the local check; only the server turns it down at the end.
		type(a, R.id.edit_register_verify, "000000");
		refused(a, R.id.btn_register_confirm, "请上传身份证照片");
		// The ID photo this time comes from the gallery.
		photo(a, R.id.btn_register_identify, false);
		refused(a, R.id.btn_register_confirm, "请输入手机号码");
		type(a, R.id.edit_register_phone, "1391000");
		refused(a, R.id.btn_register_confirm, "手机号格式不正确");
		type(a, R.id.edit_register_phone, "13910000009");
		click(a, R.id.btn_register_confirm);
		// The server's refusal arrives later, so its toast is awaited.
		waitFor(() -> "验证码错误".equals(latestToast()));
	}

	/**
	 * Company sign-up: the company form, city change resetting the area, five document photos, fee
	 * 150, and the stored files.
	 */
	@Test
	public void companyRegistration() throws Exception {
		RegisterActivity a = start(null);
		String phone = "13910000002";
		click(a, R.id.rb_register_company);
		type(a, R.id.edit_register_company_recommend_code, "YHB006");
		type(a, R.id.edit_register_company_name, "周记物流公司");
		type(a, R.id.edit_register_company_phone, phone);
		type(a, R.id.edit_register_company_sub_count, "3");
		type(a, R.id.edit_register_company_detail_address, "物流园8号");
		pick(a, R.id.btn_register_company_city, 2);
		pick(a, R.id.btn_register_company_area, 0);
		pick(a, R.id.btn_register_company_city, 3);
		// Picking another city resets the area button to its placeholder 区.
		assertEquals("区", text(a, R.id.btn_register_company_area));
		waitFor(() -> "禅城".equals(pick(a, R.id.btn_register_company_area, 0).getListView().getAdapter().getItem(0)));
		pick(a, R.id.btn_register_company_area, 2);
		click(a, R.id.btn_register_company_verify);
		waitFor(() -> server.lastCode(phone) != null);
		type(a, R.id.edit_register_company_verify, server.lastCode(phone));
		// Four of the five documents by camera; the fifth, the legal person's ID copy, is left for
		// the refusal below.
		int[] photos = {R.id.btn_register_company_business_license, R.id.btn_register_company_organization,
				R.id.btn_register_company_tax_register, R.id.btn_register_company_account};
		for (int button : photos) {
			photo(a, button, true);
		}
		refused(a, R.id.btn_register_company_confirm, "请上传法人身份证复印件");
		photo(a, R.id.btn_register_company_prints, false);
		click(a, R.id.btn_register_company_confirm);
		waitFor(() -> "提交成功".equals(latestToast()));
		// The company sign-up fee in the pay URL is 150.
		assertEquals("150", payByAlipay(a));

		JSONObject user = member("周记物流公司");
		assertEquals(phone, user.getString("phone"));
		assertEquals("顺德", user.getString("areaName"));
		// Each document is served under its own folder, named by the new user's id.
		for (String doc : new String[] {"businessLicense", "organization", "taxRegister", "account", "prints"}) {
			assertTrue(doc, Connection.getHttpJson(server.getBaseUrl() + "/YouHuiBao/upload/" + doc + "/" + user.getString("id") + ".jpg").length() > 0);
		}
	}

	@Test
	public void cardReissue() throws Exception {
		// The reissue screen hides the real name and ID photo rows and costs 100.
		RegisterActivity a = reissue();
		assertEquals("补办油卡", text(a, R.id.text_head_title));
		assertEquals(View.GONE, a.findViewById(R.id.ll_register_persional_real_name).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_register_persional_identify).getVisibility());
		assertEquals("100", payByAlipay(a));
	}

	/**
	 * WeChat in the reissue flow: an unpaid answer keeps the screen open, a paid one after a new
	 * submit closes it.
	 */
	@Test
	public void weChatPay() throws Exception {
		RegisterActivity a = reissue();
		payByWeChat(false, a);
		waitFor(() -> "支付失败".equals(latestToast()));
		assertTrue(!a.isFinishing());

		// A fresh submit brings the pay dialog back for the second try.
		submitReissue(a);
		payByWeChat(true, a);
		waitFor(() -> "支付成功".equals(latestToast()));
		assertTrue(a.isFinishing());
	}

	/**
	 * Alipay page: going back before the order is paid gives RESULT_CANCELED, after the server
	 * marks it paid RESULT_OK.
	 */
	@Test
	public void alipayWebPay() throws Exception {
		RegisterActivity a = reissue();
		pickPay(a, 0);
		IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, pay.requestCode);
		// The order number in the page URL names the order marked paid below.
		String orderNo = Uri.parse(pay.intent.getStringExtra("url")).getQueryParameter("orderNo");

		int result = webBack(pay.intent);
		assertEquals(Activity.RESULT_CANCELED, result);
		// Hands the page's result to the register screen as its activity result.
		shadowOf(a).receiveResult(pay.intent, result, null);
		assertEquals("支付失败", latestToast());
		assertTrue(!a.isFinishing());

		// The page's result on back follows the server's paid state for this order.
		assertTrue(server.markPaid(orderNo));
		result = webBack(pay.intent);
		assertEquals(Activity.RESULT_OK, result);
		shadowOf(a).receiveResult(pay.intent, result, null);
		assertEquals("支付成功", latestToast());
		assertTrue(a.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private static RegisterActivity start(String type) {
		// Without a type the screen opens as a new registration.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
		if (type != null) {
			// The reissue mode is set by the type extra, with its own title.
			intent.putExtra("type", type).putExtra("title", "补办油卡");
		}
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	/** User 4 on the reissue screen (as Settings opens it), through to the pay choice. */
	private static RegisterActivity reissue() {
		// User 4 must be signed in before the screen starts.
		signIn("1000000004", "444444");
		RegisterActivity a = start("reregister");
		// On the reissue screen the detailed address is the first field checked.
		refused(a, R.id.btn_register_confirm, "请输入详细地址");
		type(a, R.id.edit_register_address, "祖庙路12号");
		type(a, R.id.edit_register_phone, "13800138004");
		submitReissue(a);
		return a;
	}

	private static void submitReissue(RegisterActivity a) {
		// The same phone as reissue(), so each repeat submit gets a fresh code for it.
		String phone = "13800138004";
		click(a, R.id.btn_register_verify);
		waitFor(() -> server.lastCode(phone) != null);
		type(a, R.id.edit_register_verify, server.lastCode(phone));
		click(a, R.id.btn_register_confirm);
		// Done only once the submit toast has come and the pay dialog is up.
		waitFor(() -> "提交成功".equals(latestToast()) && payDialog() != null);
	}

	/** Opens the list dialog behind the button once its list has come, and picks an item. */
	private static AlertDialog pick(Activity a, int button, int item) {
		// A one-element array lets the polling lambda hand back the dialog it found.
		AlertDialog[] dialog = new AlertDialog[1];
		waitFor(() -> {
			// Clicks on every poll, so a click made before the list is loaded is repeated.
			a.findViewById(button).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			dialog[0] = d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null ? (AlertDialog) d : null;
			return dialog[0] != null;
		});
		shadowOf(dialog[0]).clickOnItem(item);
		// Runs the work the item click posts, such as filling the picker's text or loading the
		// next list.
		ShadowLooper.shadowMainLooper().idle();
		return dialog[0];
	}

	/**
	 * The pay choice, told from other list dialogs by 微信支付 as its second item; null while it is
	 * not showing.
	 */
	private static AlertDialog payDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null
				&& "微信支付".equals(((AlertDialog) d).getListView().getAdapter().getItem(1)) ? (AlertDialog) d : null;
	}

	/**
	 * Picks from the pay dialog, which must already be showing, then runs the posted work.
	 */
	private static void pickPay(RegisterActivity a, int item) {
		AlertDialog dialog = payDialog();
		assertNotNull(dialog);
		shadowOf(dialog).clickOnItem(item);
		ShadowLooper.shadowMainLooper().idle();
	}

	/** Chooses Alipay; returns the price of the web pay page it opens. */
	private static String payByAlipay(RegisterActivity a) {
		waitFor(() -> payDialog() != null);
		pickPay(a, 0);
		Intent web = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The price is read from the orderPrice query of the page URL.
		return Uri.parse(web.getStringExtra("url")).getQueryParameter("orderPrice");
	}

	/** Chooses WeChat; the stand-in's answer goes back through WXPayEntryActivity. */
	private static void payByWeChat(boolean paid, RegisterActivity a) {
		// Item 1 is WeChat, which starts WXPayEntryActivity as its next activity.
		pickPay(a, 1);
		Intent[] wx = new Intent[1];
		waitFor(() -> (wx[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(WXPayEntryActivity.class.getName(), wx[0].getComponent().getClassName());
		// The request and the paid flag go to weChatAnswer, whose result is the intent the entry
		// activity is built with.
		Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(wx[0], paid)).setup();
	}

	/** Opens the pay page and goes back; returns the result WebActivity sets. */
	private static int webBack(Intent intent) {
		// The same intent the register screen started, so the page works on that order.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		click(web, R.id.btn_head_back);
		waitFor(web::isFinishing);
		// The result code set by the page at the point it finished.
		return shadowOf(web).getResultCode();
	}

	/** Takes a photo (camera or gallery), then the crop, answering as those apps do. */
	private static void photo(Activity a, int button, boolean camera) throws Exception {
		// The click opens a popup whose two buttons pick camera or gallery.
		click(a, button);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(camera ? R.id.btn_photo_camera : R.id.btn_photo_local).performClick();
		Intent data = null;
		// The gallery answers with the chosen file's Uri as data; the camera answers with none.
		if (!camera) {
			File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
			image(picked);
			data = new Intent().setData(Uri.fromFile(picked));
		}
		// The first request is the capture or pick, the second the crop.
		answer(a, data);
		answer(a, null);
	}

	/**
	 * Answers the latest request-for-result with RESULT_OK; any EXTRA_OUTPUT it names gets an
	 * image first, as a camera or crop app would write there.
	 */
	private static void answer(Activity a, Intent data) throws Exception {
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (out != null) {
			image(new File(out.getPath()));
		}
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, data);
		ShadowLooper.shadowMainLooper().idle();
	}

	/**
	 * Writes a 40 by 80 JPEG, creating its folders first.
	 */
	private static void image(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** The new member under user 6 (YHB006) with that name, as the server has him. */
	private static JSONObject member(String name) throws Exception {
		// Lists the first-level members under user 6 (invite code YHB006), matches the nickname,
		// then loads the full record by its disId.
		JSONArray members = new JSONObject(Connection.getHttpJson(UserDao.getOneLevel("6", ""))).getJSONArray("result");
		for (int i = 0; i < members.length(); i++) {
			if (name.equals(members.getJSONObject(i).getString("nickName"))) {
				return new JSONObject(Connection.getHttpJson(UserDao.getUser(members.getJSONObject(i).getString("disId"), "")));
			}
		}
		// No member of that name fails the test.
		throw new AssertionError("no member " + name);
	}

	/**
	 * Clicks and expects that toast right away, with no wait.
	 */
	private static void refused(Activity a, int button, String toast) {
		click(a, button);
		assertEquals(toast, latestToast());
	}

	/**
	 * Clicks, then runs what the click posted to the main looper.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.shadowMainLooper().idle();
	}

	/**
	 * Sets text on any TextView, including an EditText.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * The current text of a TextView as a String.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
