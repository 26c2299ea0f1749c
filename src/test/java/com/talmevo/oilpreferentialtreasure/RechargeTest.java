/*
 * Drives the oil card, phone top-up, game card and traffic fine screens with Robolectric, filling
 * fields, clicking, and checking the toasts and the intents each screen starts. Payment goes two
 * ways: a WebActivity page started for result code 1, whose URL carries the price, or a start of
 * WXPayEntryActivity, which the test then builds with a paid or unpaid answer. Every controller
 * from start() is kept in screens and destroyed after the test, and each test begins with the
 * WeChat callbacks cleared and user one signed in. The last test checks QianmiFeeUtils.sign
 * against a SHA-1 worked out here.
 */
package com.talmevo.oilpreferentialtreasure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevo.library.view.XListView;
import com.talmevo.oilpreferentialtreasure.activity.GameCardActivity;
import com.talmevo.oilpreferentialtreasure.activity.IllegaPayActivity;
import com.talmevo.oilpreferentialtreasure.activity.IllegaPayListActivity;
import com.talmevo.oilpreferentialtreasure.activity.IllegalListActivity;
import com.talmevo.oilpreferentialtreasure.activity.IllegalProcessingActivity;
import com.talmevo.oilpreferentialtreasure.activity.OilCardRechargeActivity;
import com.talmevo.oilpreferentialtreasure.activity.PhoneFeeChargingActivity;
import com.talmevo.oilpreferentialtreasure.activity.WebActivity;
import com.talmevo.oilpreferentialtreasure.entity.IllegalProcessing;
import com.talmevo.oilpreferentialtreasure.qianmi.QianmiFeeUtils;
import com.talmevo.oilpreferentialtreasure.wxapi.WXPayEntryActivity;
import com.talmevo.oilpreferentialtreasure.wxapi.WXResultUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Oil card recharge, phone top-up, game card and traffic fines, each paid through the
 * WeChat stand-in (unpaid by default) or the Alipay web page, then billed at Qianmi (the stub's /api).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends AppTestBase {

	/**
	 * Controllers built by start(), including the fine screens started from captured intents;
	 * closeScreens destroys them all after each test.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Before
	public void signInUserOne() {
		// callbacks left by other tests' screens must not answer this test's payments
		WXResultUtils.getInstance().deleteAll();
		// Every test here runs as card 1000000001, which is why the oil card screen is expected to
		// show that user's card number.
		signIn("1000000001", "123456");
	}

	@After
	public void closeScreens() {
		// destroy() drives each activity through its teardown, so no screen from this test is
		// still resumed when the next test runs.
		for (ActivityController<? extends Activity> screen : screens) {
			screen.destroy();
		}
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume; a null intent gives the
		// activity a default launch intent.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	private static Intent nextStarted(Activity screen) {
		// A one-element array lets the lambda keep the intent it found, since
		// getNextStartedActivity removes it from the queue and a second call would return the next
		// start or null.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(latestToast()));
	}

	private static void clickItem(AdapterView<?> view, int position) {
		// Passes the position as both the position and the id, with the view currently at that
		// child index; for a list with header rows the position must count the headers.
		view.performItemClick(view.getChildAt(position), position, position);
	}

	/** Waits for a list dialog (the pay choice, car type or city) and picks an item. */
	private static void choose(int which) {
		// Waits until the newest alert is both showing and a list dialog, so an older dialog or a
		// plain message dialog is never clicked.
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && dialog.getListView() != null;
		});
		// Items are picked by index: for the pay choice, 0 opens the Alipay page and 1 starts the
		// WeChat pay.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** The WeChat stand-in's call of WXPayEntryActivity, which hands the answer to wxCallback and closes. */
	private static void weChatAnswers(boolean paid, Activity screen) {
		// the latest start, once the prepay answer is back (a pay page started for a result before stays listed under it)
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null && WXPayEntryActivity.class.getName()
				.equals(shadowOf(screen).peekNextStartedActivity().getComponent().getClassName()));
		// Takes the WXPayEntryActivity start off the queue, so the next peek sees only starts made
		// after this payment.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// The request and the paid flag go to weChatAnswer; the entry activity must already be
		// finishing once set up, having handed the answer on.
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(intent, paid)).setup().get().isFinishing());
	}

	private static String url(Intent web) {
		// Fails when the start is anything but the web page, such as a WeChat start where Alipay
		// was chosen.
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		return web.getStringExtra("url");
	}

	/**
	 * Oil card: refusals for a missing amount and a missing card number, then own-card WeChat pay
	 * (unpaid, then paid) and another card by Alipay.
	 */
	@Test
	public void oilCardRechargeRefusesThenPaysByWeChatOrAlipay() {
		OilCardRechargeActivity screen = start(OilCardRechargeActivity.class, null);
		AdapterView<?> grid = screen.findViewById(R.id.gv_oil_card_recharge_money);
		View weixin = screen.findViewById(R.id.ll_oil_card_weixin);
		View alipay = screen.findViewById(R.id.ll_oil_card_alipay);
		EditText otherCard = screen.findViewById(R.id.edit_oil_card_others_card_number);
		assertEquals("1000 1144 000 20150001", ((TextView) screen.findViewById(R.id.text_oil_card_card)).getText().toString());

		// Pay before any amount is chosen: only a toast, no start.
		weixin.performClick();
		assertEquals("请选择充值金额", latestToast());
		// Picks the third cell, the 500 yuan amount.
		clickItem(grid, 2);
		// getView with a null convertView builds a fresh cell, so the selected state comes from
		// the adapter and not from a view kept on screen.
		View cell = grid.getAdapter().getView(2, null, grid);
		assertTrue(cell.findViewById(R.id.text_list_item_4_header).isSelected());
		assertEquals("500元", ((TextView) cell.findViewById(R.id.text_list_item_4_header)).getText().toString());
		// Only the chosen cell is selected; the first stays unselected.
		assertFalse(grid.getAdapter().getView(0, null, grid).findViewById(R.id.text_list_item_4_header).isSelected());
		screen.findViewById(R.id.rb_oil_card_recharge_others).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_oil_card_others_card_number).getVisibility());
		alipay.performClick();
		assertEquals("请输入油卡卡号", latestToast());
		// The empty other-card number stops Alipay before any page is started.
		assertNull(shadowOf(screen).getNextStartedActivity());

		// own card by WeChat: the server's prepay order goes to the stand-in, which answers unpaid, then paid
		screen.findViewById(R.id.rb_oil_card_recharge_mine).performClick();
		// Kept to show that the next WeChat pay places a new order on the server.
		String before = server.lastOrderNo();
		weixin.performClick();
		weChatAnswers(false, screen);
		// The order is placed before the answer, so it exists even though the payment then fails.
		assertNotEquals(before, server.lastOrderNo());
		assertEquals("支付失败", latestToast());
		// After a failed answer the screen stays usable and a second click places another order.
		weixin.performClick();
		weChatAnswers(true, screen);
		assertEquals("支付成功", latestToast());

		// another card by Alipay: the pay page for that card and amount, for result code 1
		screen.findViewById(R.id.rb_oil_card_recharge_others).performClick();
		otherCard.setText("20150002");
		alipay.performClick();
		// The Alipay page is started for result, with request code 1.
		IntentForResult web = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(1, web.requestCode);
		String page = url(web.intent);
		// The URL carries the amount chosen earlier (500) and the other card's number, not the
		// user's own card.
		assertTrue(page, page.contains("/aliPay?") && page.contains("money=500") && page.contains("oilCard=20150002"));
	}

	/**
	 * Phone top-up: number and amount checks, a missing product, then the Alipay page and a paid
	 * WeChat answer followed by the bill.
	 */
	@Test
	public void phoneTopUpChecksLooksUpPaysAndBillsAfterPaid() {
		PhoneFeeChargingActivity screen = start(PhoneFeeChargingActivity.class, null);
		EditText number = screen.findViewById(R.id.edit_phone_fee_charging_number);
		AdapterView<?> grid = screen.findViewById(R.id.gv_phone_fee_charging_money);
		Button confirm = screen.findViewById(R.id.btn_phone_fee_charging_confirm);

		// Each confirm refuses with the toast for the first check that fails: empty number, then
		// bad format, then no amount.
		confirm.performClick();
		assertEquals("请输入手机号码", latestToast());
		number.setText("12345");
		confirm.performClick();
		assertEquals("手机号码格式不正确", latestToast());
		number.setText("13300000000");
		confirm.performClick();
		assertEquals("请选择充值面额", latestToast());
		// Cell 5 is the 500 amount; the refusal comes after a lookup, so its toast is awaited
		// instead of read at once.
		clickItem(grid, 5); // 500: Qianmi has no such item for 电信
		confirm.performClick();
		waitForToast("暂无该面额的充值商品");

		// A different number with the first cell (30) has a product, so confirm goes on to the pay
		// choice.
		number.setText("13800138001");
		clickItem(grid, 0);
		confirm.performClick();
		choose(0); // Alipay: the pay page, started once, for result code 1
		// peek reads the request code without taking the start off the queue, so the next line
		// still gets it.
		assertEquals(1, shadowOf(screen).peekNextStartedActivityForResult().requestCode);
		String page = url(shadowOf(screen).getNextStartedActivity());
		assertTrue(page, page.contains("/phonePay?") && page.contains("orderPrice=30") && page.contains("phone=13800138001"));
		// One confirm starts the pay page once; a second start here would fail this.
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Same number and amount again, this time by WeChat; the top-up toast only comes after the
		// paid answer, hence the wait.
		confirm.performClick();
		choose(1);
		weChatAnswers(true, screen);
		waitForToast("充值成功");
	}

	/**
	 * Game card: items listed from the server, selection and QQ checks, an unpaid then a paid
	 * WeChat answer, and more paid purchases in a row.
	 */
	@Test
	public void gameCardListsItemsChecksAndBillsAfterPaid() {
		GameCardActivity screen = start(GameCardActivity.class, null);
		AdapterView<?> grid = screen.findViewById(R.id.gv_game_money);
		EditText qq = screen.findViewById(R.id.edit_game_qq);
		Button confirm = screen.findViewById(R.id.btn_game_confirm);
		// The grid's adapter is set only once the item list has come back, with exactly four
		// items.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);

		confirm.performClick();
		assertEquals("请选择充值面额", latestToast());
		clickItem(grid, 1);
		// getView(1) with no recycled view shows the selection is kept by the adapter.
		assertTrue(((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.text_list_item_5_header)).isSelected());
		confirm.performClick();
		assertEquals("请输入QQ号码", latestToast());

		qq.setText("10001");
		confirm.performClick();
		choose(1);
		// Unpaid: the failure toast, and the form keeps its input for another try.
		weChatAnswers(false, screen);
		assertEquals("支付失败", latestToast());
		confirm.performClick();
		choose(1);
		weChatAnswers(true, screen);
		waitForToast("支付成功");
		// A paid purchase clears the QQ field, which the loop below uses as its sign of each bill.
		assertEquals("", qq.getText().toString());
		// each paid purchase gets its own bill tries: the third one is billed too
		for (String number : new String[] {"10002", "10003"}) {
			qq.setText(number);
			confirm.performClick();
			choose(1);
			weChatAnswers(true, screen);
			// Waits for the field to clear before the next number, so each purchase finishes
			// before the next click.
			waitFor(() -> qq.getText().length() == 0);
		}
	}

	/**
	 * Traffic fines: query checks and car type codes, the fine list, the pay items, then pay at
	 * fee plus late fee, or fee alone.
	 */
	@Test
	public void trafficFinesQueryListPayItemsAndBillAfterPaid() {
		IllegalProcessingActivity query = start(IllegalProcessingActivity.class, null);
		Button search = query.findViewById(R.id.btn_illegal_query);
		Button type = query.findViewById(R.id.btn_illegal_car_type);
		Button city = query.findViewById(R.id.btn_illegal_city);
		String[] fields = {"请输入车牌号码", "请输入发动机号", "请输入车架号"};
		int[] edits = {R.id.edit_illegal_car_number, R.id.edit_illegal_engine_number, R.id.edit_illegal_chassis_number};
		String[] values = {"B12345", "E123456", "LSVAB1234"};
		// Each round clicks search with the current field still empty, expects the toast naming
		// that field, then fills it, so the three checks are proven in order.
		for (int i = 0; i < edits.length; i++) {
			search.performClick();
			assertEquals(fields[i], latestToast());
			((EditText) query.findViewById(edits[i])).setText(values[i]);
		}
		search.performClick();
		assertEquals("请选择车辆类型", latestToast());
		type.performClick();
		choose(0);
		search.performClick();
		assertEquals("请选择查询城市", latestToast());
		// Clicks the city button again on every poll until the latest dialog is a showing list, so
		// a click made before the city list is ready is retried.
		waitFor(() -> {
			city.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog.isShowing() && dialog.getListView() != null;
		});
		choose(1);
		// Item 1 of the city list is 深圳市, which becomes the button's text.
		assertEquals("深圳市", city.getText().toString());

		// each car type is sent as its code
		String[] names = query.getResources().getStringArray(R.array.CarTypeItems);
		// Codes in the same order as R.array.CarTypeItems: picking item i must send codes[i], e.g.
		// item 2 sends "06".
		String[] codes = {"01", "02", "06", "07", "11", "12", "15", "26", "27"};
		Intent list = null;
		for (int i = 0; i < codes.length; i++) {
			type.performClick();
			choose(i);
			assertEquals(names[i], type.getText().toString());
			search.performClick();
			// Each search starts the list screen; nextStarted takes that intent off the queue, so
			// each round checks its own start.
			list = nextStarted(query);
			assertEquals(codes[i], list.getStringExtra("selectedCarType"));
		}
		// The list intent from the last round carries the typed B12345 with 粤 in front.
		assertEquals("粤B12345", list.getStringExtra("carNumber"));

		// the seed car's two fines; the first one's pay items from Qianmi
		IllegalListActivity fines = start(IllegalListActivity.class, list);
		ListView rows = fines.findViewById(R.id.list_illega_list);
		// The seed car has two fines.
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("4403011500001", ((TextView) row.findViewById(R.id.text_list_item_7_right_1)).getText().toString());
		row.findViewById(R.id.btn_list_item_7_bottom).performClick();
		IllegaPayListActivity items = start(IllegaPayListActivity.class, nextStarted(fines));
		XListView itemList = items.findViewById(R.id.list_illega_pay_list);
		// XListView's adapter counts its header and footer rows, so two items means 2 plus those
		// rows.
		waitFor(() -> itemList.getAdapter().getCount() == 2 + itemList.getHeaderViewsCount() + itemList.getFooterViewsCount());
		// the header takes position 0: the first item is at getHeaderViewsCount()
		clickItem(itemList, itemList.getHeaderViewsCount());
		Intent pay = nextStarted(items);
		// The first pay item's id is passed on to the pay screen.
		assertEquals("TF0001", pay.getStringExtra("itemId"));

		// the pay screen: fine 200 and late fee 20, paid as 220; the Qianmi bill after a paid answer
		IllegaPayActivity screen = start(IllegaPayActivity.class, pay);
		// The fine (200) and the late fee (20) are shown apart; the Alipay price below is their
		// sum.
		assertEquals("200", ((TextView) screen.findViewById(R.id.text_illegal_pay_money)).getText().toString());
		assertEquals("20", ((TextView) screen.findViewById(R.id.text_illegal_pay_overdue)).getText().toString());
		Button submit = screen.findViewById(R.id.btn_illega_submit);
		submit.performClick();
		choose(0);
		IntentForResult web = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(1, web.requestCode);
		// 200 + 20 = 220 in the pay URL.
		assertTrue(url(web.intent).contains("orderPrice=220"));
		submit.performClick();
		choose(1);
		// The order toast comes only after the paid WeChat answer.
		weChatAnswers(true, screen);
		waitForToast("生成订单成功");

		// a fine without a late fee is paid at its fee alone
		IllegalProcessing fine = (IllegalProcessing) pay.getSerializableExtra("entity");
		// An empty late fee on the same fine entity.
		fine.setFineLes("");
		// putExtra replaces the entity in the reused intent, so the new screen sees the changed
		// fine.
		IllegaPayActivity noLateFee = start(IllegaPayActivity.class, pay.putExtra("entity", fine));
		noLateFee.findViewById(R.id.btn_illega_submit).performClick();
		choose(0);
		// The trailing & proves the price is exactly 200, so neither 220 nor 2000 would match.
		assertTrue(url(shadowOf(noLateFee).getNextStartedActivityForResult().intent).contains("orderPrice=200&"));
	}

	// Qianmi's sign: upper-case SHA-1 of secret, each name and value in name order, secret.
	@Test
	public void qianmiSignSortsTheParametersBetweenTheSecrets() throws Exception {
		// A HashMap has no set order, so the result only matches if sign sorts the names itself.
		Map<String, String> param = new HashMap<>();
		param.put("v", "1.1");
		param.put("mobileNo", "13800138000");
		param.put("appKey", "k");
		StringBuilder expected = new StringBuilder();
		// Names in ascending order are appKey, mobileNo, v, each followed by its value, with the
		// secret s at both ends.
		for (byte b : MessageDigest.getInstance("SHA-1").digest("sappKeykmobileNo13800138000v1.1s".getBytes(StandardCharsets.UTF_8))) {
			// %02X gives two upper-case hex digits per byte, 40 characters for the 20-byte SHA-1.
			expected.append(String.format("%02X", b));
		}
		assertEquals(expected.toString(), QianmiFeeUtils.sign(param, "s"));
	}
}
