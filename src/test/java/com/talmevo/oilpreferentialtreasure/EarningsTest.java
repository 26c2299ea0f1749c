/*
 * Drives the earnings screens of a signed-in user against the stub server and checks what they
 * show, using only reads. Each test signs in through AppTestBase.signIn, starts its activities
 * through start so that stopQueues can find them afterwards, then uses waitFor to run the main
 * looper until the server's answer has reached the views. The helpers read view text, unwrap an
 * XListView's adapter to its data rows, and send synthetic touches so that a pull to refresh can
 * be played through.
 */
package com.talmevo.oilpreferentialtreasure;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talmevo.library.activity.BaseActivity;
import com.talmevo.library.activity.BaseFragment;
import com.talmevo.library.view.XListView;
import com.talmevo.oilpreferentialtreasure.activity.LevelActivity;
import com.talmevo.oilpreferentialtreasure.activity.OrderListActivity;
import com.talmevo.oilpreferentialtreasure.activity.QueryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Earnings query, members by level, earnings order list (user 1 and 2, read-only). */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest extends AppTestBase {

	/**
	 * Every activity opened through start in the current test, so that stopQueues can reach its
	 * request queue; JUnit makes a fresh instance for each test, so the list starts empty each
	 * time.
	 */
	private final List<BaseActivity> started = new ArrayList<>();

	@After
	public void stopQueues() {
		// Stops the queue of each started activity and of each BaseFragment inside it that has its
		// own queue, so that no request from this test is still running once it ends.
		for (BaseActivity a : started) {
			a.mQueue.stop();
			List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
			// The fragment manager may hand back null here; the empty list then makes the inner
			// loop do nothing.
			for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments) {
				if (f instanceof BaseFragment && ((BaseFragment) f).mQueue != null) {
					((BaseFragment) f).mQueue.stop();
				}
			}
		}
	}

	/**
	 * setup() takes the activity through create, start and resume, so its first server request is
	 * already on its way when this returns.
	 */
	private <T extends BaseActivity> T start(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		started.add(a);
		return a;
	}

	private static Intent intent(Class<?> type, String... extras) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), type);
		// Extras are read as key and value pairs: intent(LevelActivity.class, "level", "two") puts
		// level=two. An odd count throws on the last key, which has no value.
		for (int i = 0; i < extras.length; i += 2) {
			it.putExtra(extras[i], extras[i + 1]);
		}
		return it;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListAdapter rows(XListView list) {
		// XListView wraps its rows in a HeaderViewListAdapter for the pull header and footer; the
		// wrapped adapter counts and indexes only the data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** What row i of a member list shows: name and earnings. */
	private static String member(XListView list, int i) {
		// Builds a fresh row view (convertView is null), so it shows what the adapter holds now
		// rather than a recycled view.
		View row = rows(list).getView(i, null, list);
		return ((TextView) row.findViewById(R.id.text_list_item_3_left_header)).getText() + " "
				+ ((TextView) row.findViewById(R.id.text_list_item_3_left_footer)).getText();
	}

	private static String order(XListView list, int i) {
		// Order rows are maps, and their "left1" entry is the order number text shown in the row.
		return (String) ((Map<?, ?>) rows(list).getItem(i)).get("left1");
	}

	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at x=50 and the given y, stamped with the current uptime so that
		// the list treats a sequence of them as one gesture.
		MotionEvent e = MotionEvent.obtain(now, now, action, 50, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	// Earnings query: totals, this month, member counts; a picked month; the total and level rows open their lists.
	@Test
	public void queryShowsEarningsAndOpensTheLists() {
		signIn("1000000001", "123456");
		final QueryActivity a = start(QueryActivity.class, intent(QueryActivity.class));
		// downline of user 1: users 2,3 (level one), 4,5 (level two); user 6 is level three
		waitFor(() -> text(a, R.id.text_query_total_money).equals("284.5"));
		assertEquals("23.50", text(a, R.id.text_query_no_take_2));
		assertEquals("2人", text(a, R.id.text_query_one_level));
		assertEquals("2人", text(a, R.id.text_query_two_level));
		assertEquals("我的会员(4)", text(a, R.id.text_qurey_totle_level));

		a.findViewById(R.id.img_head_right).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month passed to DatePickerDialog is zero-based, so 5 here is June 2015 and 4 further
		// down is May.
		dialog.updateDate(2015, 5, 20);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(a, R.id.text_query_no_take_2).equals("125.00"));
		// the next pick asks again (the guard against repeated callbacks is released)
		a.findViewById(R.id.img_head_right).performClick();
		dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2015, 4, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(a, R.id.text_query_no_take_2).equals("48.75"));

		// The total opens user 1's order list with no title extra; OrderListActivity then shows
		// its default title, as orderListPagesWithTotalAndCloses checks.
		a.findViewById(R.id.ll_query_total_money).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("userId"));
		assertNull(next.getStringExtra("title"));
		a.findViewById(R.id.rl_query_one_level).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(LevelActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("one", next.getStringExtra("level"));
		a.findViewById(R.id.rl_query_two_level).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(LevelActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("two", next.getStringExtra("level"));
	}

	// Members by level: both tabs list their members with earnings, pull to refresh reloads, a row opens that member's orders.
	@Test
	public void levelTabsListRefreshAndOpenMemberOrders() {
		signIn("1000000001", "123456");
		// The "level" extra picks the tab that starts checked; both lists are still loaded.
		final LevelActivity a = start(LevelActivity.class, intent(LevelActivity.class, "level", "two"));
		assertEquals(R.id.rb_level_two, ((RadioGroup) a.findViewById(R.id.rg_level_level)).getCheckedRadioButtonId());
		final XListView one = (XListView) a.findViewById(R.id.list_level_one);
		final XListView two = (XListView) a.findViewById(R.id.list_level_two);
		waitFor(() -> rows(one).getCount() == 2 && rows(two).getCount() == 2);
		assertEquals("小李 贡献收益：70.00", member(one, 0));
		assertEquals("王哥 贡献收益：45.00", member(one, 1));
		assertEquals("阿芳 贡献收益：19.50", member(two, 0));
		assertEquals("刘总 贡献收益：150.00", member(two, 1));

		String[] ids = {"2", "4"};
		XListView[] lists = {one, two};
		for (int i = 0; i < 2; i++) {
			final XListView list = lists[i];
			final String first = member(list, 0);
			// a stale row that only a reload from the server puts right
			((Map<String, Object>) rows(list).getItem(0)).put("leftHeader", "stale");
			// A drag from y=10 down to y=1200 pulls the header far enough that releasing it starts
			// a refresh, which the hint text shows straight away.
			touch(list, MotionEvent.ACTION_DOWN, 10);
			touch(list, MotionEvent.ACTION_MOVE, 400);
			touch(list, MotionEvent.ACTION_MOVE, 1200);
			touch(list, MotionEvent.ACTION_UP, 1200);
			assertEquals("正在刷新…", ((TextView) list.findViewById(com.talmevo.library.R.id.text_list_header_hint)).getText().toString());
			// Moves the looper clock on so that the refresh request is sent before the test starts
			// waiting for its answer.
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
			waitFor(() -> member(list, 0).equals(first));
			assertEquals(2, rows(list).getCount());

			// position 1: the first member below the pull header
			list.performItemClick(null, 1, 0);
			Intent next = shadowOf((Activity) a).getNextStartedActivity();
			assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(ids[i], next.getStringExtra("userId"));
			assertEquals("会员收益明细", next.getStringExtra("title"));
			// Only the first member's order list is opened, to check how the list looks under a
			// title that was passed in.
			if (i == 0) {
				// user 2's own five orders, without the total row
				final OrderListActivity orders = start(OrderListActivity.class, next);
				final XListView list2 = (XListView) orders.findViewById(R.id.list_order_list);
				waitFor(() -> rows(list2).getCount() == 5);
				assertEquals("订单号：ENOW0012", order(list2, 0));
				assertEquals("会员收益明细", text(orders, R.id.text_head_title));
				assertEquals(View.GONE, orders.findViewById(R.id.text_order_list_total_money).getVisibility());
				assertEquals(View.GONE, orders.findViewById(R.id.text_order_list_total_money_title).getVisibility());
			}
		}
	}

	// Order list: default title with the total, page 1 then the footer loads page 2, back closes.
	@Test
	public void orderListPagesWithTotalAndCloses() throws Exception {
		signIn("1000000001", "123456");
		final OrderListActivity a = start(OrderListActivity.class, intent(OrderListActivity.class, "userId", "1"));
		final XListView list = (XListView) a.findViewById(R.id.list_order_list);
		// The first page holds 10 orders; the total and its label are shown only because no title
		// extra was given.
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("累计收益", text(a, R.id.text_head_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.text_order_list_total_money).getVisibility());
		assertEquals("284.50", text(a, R.id.text_order_list_total_money));
		assertEquals("订单号：E201505110003", order(list, 9));

		View footer = list.findViewById(com.talmevo.library.R.id.ll_list_footer);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// Moves the looper clock on so that the page-2 request is sent; the 2 rows that come back
		// are appended after the first 10, and rows 0 to 9 keep their place.
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
		waitFor(() -> rows(list).getCount() == 12);
		assertEquals("订单号：E201505110003", order(list, 9));
		assertEquals("订单号：E201505030002", order(list, 10));
		assertEquals("订单号：E201505010001", order(list, 11));
		// The server said there is no more: load-more is off and asks for no page again.
		assertEquals(View.GONE, footer.getVisibility());
		footer.performClick();
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
		// The sleep gives Volley's threads time to answer if a request had been sent, and the idle
		// then delivers any answer, so an unchanged count of 12 shows that no page was asked for.
		Thread.sleep(300);
		ShadowLooper.shadowMainLooper().idle();
		assertEquals(12, rows(list).getCount());

		a.findViewById(R.id.btn_head_back).performClick();
		assertTrue(a.isFinishing());
	}

	// A member outside the asker's tree: the server refuses, the list stays empty and the failure is told.
	@Test
	public void orderListOfAnOutsiderIsRefused() {
		// User 2 asks for user 1's orders; the Chinese toast text is the failure message the
		// activity shows.
		signIn("1000000002", "222222");
		final OrderListActivity a = start(OrderListActivity.class,
				intent(OrderListActivity.class, "userId", "1", "title", "会员收益明细"));
		waitFor(() -> "获取数据失败".equals(latestToast()));
		assertEquals(0, rows((XListView) a.findViewById(R.id.list_order_list)).getCount());
	}
}
