/*
 * Checks LocationActivity's map tab and station list tab against the stub server, with the
 * location fix taken from system properties that are set before each test and cleared after it.
 * The map test follows the first fix: shown, saved to the "location" preferences, centred with
 * station markers, then a second map and a later fix. The list test checks the distance text,
 * paging through the footer, and the refused navigation on both tabs.
 */
package com.talmevo.oilpreferentialtreasure;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.talmevo.library.utils.SharedPreferencesUtil;
import com.talmevo.oilpreferentialtreasure.activity.LocationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The station map and the station list of LocationActivity. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void fixInGuangzhou() {
		// The fix is read from these properties, so changing latitude during a test makes the next
		// fix report the new value.
		System.setProperty("baidu.location.latitude", "23.13");
		System.setProperty("baidu.location.longitude", "113.32");
	}

	@After
	public void clearFix() {
		// Cleared so that later test classes do not get this fix.
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	private String saved(String key) {
		// Reads from the "location" preferences file and returns "" when the key was never saved.
		return (String) SharedPreferencesUtil.getSharedPreferences(context, "location", key, "");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static BaiduMap mapOf(Activity activity) {
		return ((MapView) activity.findViewById(R.id.mv_map_map)).getMap();
	}

	@Test
	public void mapShowsFixesSavedPositionAndStationMarkers() {
		// The first fix: shown, saved, centred at zoom 13, and the stations near it become markers.
		Activity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
		final BaiduMap map = mapOf(activity);
		// Ten overlays are the station markers from the first page near the fix; they come in
		// after the server answers.
		waitFor(() -> map.getOverlays().size() == 10);
		assertEquals(23.13, map.getMyLocationData().latitude, 1e-9);
		assertEquals(113.32, map.getMapStatus().target.longitude, 1e-9);
		assertEquals(13f, map.getMapStatus().zoom, 0f);
		assertEquals("23.13", saved("latitude"));
		assertEquals("113.32", saved("longitude"));

		// A second map opened while locating runs starts at the saved position (zoom 15) until a fix.
		final BaiduMap second = mapOf(Robolectric.buildActivity(LocationActivity.class).setup().get());
		assertEquals(23.13, second.getMapStatus().target.latitude, 1e-9);
		assertEquals(15f, second.getMapStatus().zoom, 0f);
		assertNull(second.getMyLocationData());

		// The next fix (5 s on) is shown and saved; only a map without a fix yet is centred on it.
		System.setProperty("baidu.location.latitude", "23.14");
		// Moves the clock on by the 5-second interval to the next fix. The first map keeps its
		// centre, while the second, which had no fix yet, moves to the fix and zooms to 13.
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(5000));
		assertEquals(23.14, map.getMyLocationData().latitude, 1e-9);
		assertEquals("23.14", saved("latitude"));
		assertEquals(23.13, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(23.14, second.getMapStatus().target.latitude, 1e-9);
		assertEquals(13f, second.getMapStatus().zoom, 0f);
		waitFor(() -> second.getOverlays().size() == 10);

		// The nearest station's marker opens a window with its name and hours.
		Marker marker = map.getOverlays().get(0);
		// Calls the marker listener directly, as a tap on the map would.
		map.getOnMarkerClickListener().onMarkerClick(marker);
		InfoWindow window = map.getShownInfoWindow();
		assertEquals(marker.getPosition(), window.getPosition());
		assertEquals("体育西服务站", text(window.getView(), R.id.text_map_toast_header));
		assertEquals("营业时间：07:00-23:00", text(window.getView(), R.id.text_map_toast_footer));
		// Baidu's key check refused navigation, so its button starts nothing.
		window.getView().findViewById(R.id.btn_map_toast_right).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void listShowsStationsByDistanceLoadsMoreAndRefusesNavigation() throws Exception {
		Activity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
		// The right head button switches the pager to page 1, the station list.
		activity.findViewById(R.id.img_head_right).performClick();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_location)).getCurrentItem());
		ListView list = (ListView) activity.findViewById(R.id.list_map_list);
		HeaderViewListAdapter outer = (HeaderViewListAdapter) list.getAdapter();
		final ListAdapter rows = outer.getWrappedAdapter();
		waitFor(() -> rows.getCount() == 10);
		View first = rows.getView(0, null, list);
		assertEquals("体育西服务站", text(first, R.id.text_list_item_1_left_header));
		assertEquals("07:00-23:00", text(first, R.id.text_list_item_1_left_footer));
		String near = text(first, R.id.text_list_item_1_right_header);
		// The nearest station is under a kilometre and is shown in metres with three whole digits,
		// such as "512.3m"; the tenth is over 1 km and is shown in km.
		assertTrue(near, near.matches("\\d{3}\\.\\d{1,2}m"));
		String far = text(rows.getView(9, null, list), R.id.text_list_item_1_right_header);
		assertTrue(far, far.matches("\\d+\\.\\d+km") && Double.parseDouble(far.replace("km", "")) > 1);

		// The server said there is more: the footer loads page 2.
		View footer = ((ViewGroup) outer.getView(outer.getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
		waitFor(() -> rows.getCount() == 12);
		assertEquals("体育西服务站", text(rows.getView(0, null, list), R.id.text_list_item_1_left_header));
		assertEquals("深圳福田服务站", text(rows.getView(11, null, list), R.id.text_list_item_1_left_header));
		// The server said there is no more: load-more is off and asks for no page again.
		assertEquals(View.GONE, footer.getVisibility());
		footer.performClick();
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
		// The sleep and idle let any stray page-2 request come back, so a count that stays at 12
		// shows that none was made.
		Thread.sleep(300);
		ShadowLooper.shadowMainLooper().idle();
		assertEquals(12, rows.getCount());

		// The navigation button on the last row fails the key check and shows this toast instead
		// of starting a navigation activity.
		rows.getView(11, null, list).findViewById(R.id.bte_list_item_1_right_footer).performClick();
		assertEquals("key校验失败", latestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
