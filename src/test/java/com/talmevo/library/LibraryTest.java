/*
 * Robolectric tests for the library pieces the app screens depend on. They cover the
 * pull-to-refresh list, parse failures in Gson requests, number checks, camera and crop intents,
 * image upload preparation, the progress dialog, and the Volley queues owned by the base activity
 * and fragment. Gestures are replayed as raw DOWN, MOVE and UP events. Work that finishes later is
 * awaited with waitFor from AppTestBase. To find which dispatcher threads a step started, the test
 * compares the set of live threads before and after that step.
 */
package com.talmevo.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.talmevo.library.activity.BaseActivity;
import com.talmevo.library.activity.BaseFragment;
import com.talmevo.library.entity.BaseEntity;
import com.talmevo.library.utils.CameraUtil;
import com.talmevo.library.utils.CheckNumber;
import com.talmevo.library.utils.FileUtils;
import com.talmevo.library.utils.IProgressCallBack;
import com.talmevo.library.utils.Progress;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.view.XListView;
import com.talmevo.oilpreferentialtreasure.AppTestBase;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library parts the app screens rest on that no screen test reaches on its own. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTestBase {

	/**
	 * Counts onRefresh calls; it is a field because the anonymous listener cannot assign to a
	 * local variable.
	 */
	private int refreshes;

	/**
	 * Builds one MotionEvent at x 10 and the given y, with down time and event time both set to
	 * now, and sends it straight to the view.
	 */
	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	/**
	 * Drags downward from y 100 with a midpoint move; for example, a distance of 400 gives y
	 * values 100, 300 and 500.
	 */
	private static void pull(View view, float distance) {
		touch(view, MotionEvent.ACTION_DOWN, 100);
		touch(view, MotionEvent.ACTION_MOVE, 100 + distance / 2);
		touch(view, MotionEvent.ACTION_UP, 100 + distance);
	}

	@Test
	public void xListViewRefreshesOnlyOnAPullPastTheHeader() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
			}
		});
		activity.setContentView(list);
		// Runs the pending layout passes so the header views are laid out before any gesture.
		ShadowLooper.shadowMainLooper().idle();
		TextView hint = (TextView) list.findViewById(R.id.text_list_header_hint);
		// The height checks read the parent of ll_list_header, which the list resizes as the pull
		// moves.
		View header = (View) list.findViewById(R.id.ll_list_header).getParent();

		// A 20-pixel pull stays short of the refresh point, so no refresh fires and the header
		// drops back to height 0.
		pull(list, 20);
		assertEquals(0, refreshes);
		assertEquals(0, header.getLayoutParams().height);

		// A 400-pixel pull passes it: exactly one refresh, the hint switches to the refreshing
		// text, and the header stays open until stopRefresh.
		pull(list, 400);
		assertEquals(1, refreshes);
		assertEquals("正在刷新…", hint.getText().toString());
		assertTrue(header.getLayoutParams().height > 0);

		list.stopRefresh();
		assertEquals("下拉刷新", hint.getText().toString());
		assertEquals(0, header.getLayoutParams().height);
	}

	@Test
	public void gsonRequestPassesAnUnparsableBodyToTheErrorListener() {
		// One-element arrays let the lambdas hand their results back to the test.
		final VolleyError[] error = new VolleyError[1];
		final Object[] result = new Object[1];
		// An order-less pay page: the server answers with HTML, not JSON.
		Volley.newRequestQueue(RuntimeEnvironment.getApplication()).add(new GsonRequest<BaseEntity>(
				UserDao.aliPay("", "", ""), BaseEntity.class, r -> result[0] = r, e -> error[0] = e));
		// Delivery happens later, so the test waits until the error listener has run.
		waitFor(() -> error[0] != null);
		// A body that is not JSON must arrive as a ParseError, and the success listener must never
		// be called.
		assertTrue(error[0] instanceof ParseError);
		assertNull(result[0]);
	}

	@Test
	public void checkNumberRules() {
		// isMobileNO needs exactly 11 digits with an accepted prefix: a 12 prefix fails, 10 or 12
		// digits fail, a letter fails, and null gives false.
		assertTrue(CheckNumber.isMobileNO("13800138000"));
		assertTrue(CheckNumber.isMobileNO("19912345678"));
		assertFalse(CheckNumber.isMobileNO("12800138000"));
		assertFalse(CheckNumber.isMobileNO("1380013800"));
		assertFalse(CheckNumber.isMobileNO("138001380001"));
		assertFalse(CheckNumber.isMobileNO("1380013800a"));
		assertFalse(CheckNumber.isMobileNO(null));
		// getNumbers keeps every digit in order and drops the rest, so "QQ币10个, 20" gives "1020";
		// null gives an empty string.
		assertEquals("30", CheckNumber.getNumbers("30元"));
		assertEquals("1020", CheckNumber.getNumbers("QQ币10个, 20"));
		assertEquals("", CheckNumber.getNumbers(null));
	}

	/**
	 * Records the request code of the last result it receives so the test can see it came back to
	 * this fragment.
	 */
	public static class PhotoFragment extends Fragment {
		int request;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			request = requestCode;
		}
	}

	/** Returns the intent the fragment started and checks its result comes back with the request code. */
	private static Intent started(FragmentActivity activity, PhotoFragment fragment, int requestCode) {
		// Takes the next intent started for a result and feeds RESULT_OK back; the matching code
		// shows that FragmentActivity routed the result to the fragment with its own request code.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(requestCode, fragment.request);
		return started.intent;
	}

	@Test
	public void cameraUtilStartsCameraGalleryAndCropForTheFragmentsResult() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PhotoFragment fragment = new PhotoFragment();
		// commitNow attaches the fragment at once, so it can start activities for results straight
		// away.
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "photo").commitNow();
		Uri photo = Uri.fromFile(new File(activity.getCacheDir(), "photo.jpg"));
		Uri crop = Uri.fromFile(new File(activity.getCacheDir(), "crop.jpg"));

		// The camera request must be ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT set to the file Uri
		// for the given path.
		CameraUtil.startCameraImages(fragment, 1, photo.getPath());
		Intent camera = started(activity, fragment, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(photo, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		CameraUtil.startLocalImages(fragment, 2);
		Intent gallery = started(activity, fragment, 2);
		// Either picker action is accepted, as long as the type asks for images.
		assertTrue(Intent.ACTION_PICK.equals(gallery.getAction()) || Intent.ACTION_GET_CONTENT.equals(gallery.getAction()));
		assertEquals("image/*", gallery.getType());

		// The crop request takes the photo as its data, carries the aspect values 100 and 200, and
		// writes its output to the crop file.
		CameraUtil.startPhotoCrop(fragment, photo, 100, 200, 3, true, crop.getPath());
		Intent cropIntent = started(activity, fragment, 3);
		assertEquals("com.android.camera.action.CROP", cropIntent.getAction());
		assertEquals(photo, cropIntent.getData());
		assertEquals(100, cropIntent.getIntExtra("aspectX", 0));
		assertEquals(200, cropIntent.getIntExtra("aspectY", 0));
		assertEquals(crop, cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	public void uploadBeforeLeavesAFileThatDoesNotDecode() throws Exception {
		// Robolectric decodes any bytes unless told that invalid data gives no bitmap, as on a phone.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
		Files.write(file.toPath(), "not a picture".getBytes("UTF-8"));
		// On bytes that do not decode, uploadBefore returns the same path and leaves the file's
		// contents untouched.
		assertEquals(file.getPath(), FileUtils.uploadBefore(file.getPath()));
		assertEquals("not a picture", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void progressShowsItsDialogForEachRequest() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] done = new int[1];
		// The callback echoes its input and counts excute calls, so each showSpinnerProgress must
		// reach excute exactly once.
		Progress progress = new Progress(activity, new IProgressCallBack() {
			@Override
			public Object doBackGround(String json) {
				return json;
			}

			@Override
			public void excute(Object result) {
				done[0]++;
			}
		}, "loading");
		progress.showSpinnerProgress();
		waitFor(() -> done[0] == 1);
		// A second call on the same instance must run again, which proves a Progress can be
		// reused.
		progress.showSpinnerProgress();
		waitFor(() -> done[0] == 2);
	}

	/**
	 * A base fragment with a plain view, so only the base class's queue handling is exercised.
	 */
	public static class QueueFragment extends BaseFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new View(inflater.getContext());
		}
	}

	/** The Volley dispatcher threads that the step starts. */
	private static Set<Thread> startedBy(Runnable step) {
		// Takes a snapshot before the step; afterward, any new NetworkDispatcher thread counts as
		// started, and there must be at least one.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		step.run();
		Set<Thread> started = new HashSet<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof NetworkDispatcher && !before.contains(thread)) {
				started.add(thread);
			}
		}
		assertFalse(started.isEmpty());
		return started;
	}

	private static void ended(Set<Thread> threads) {
		// Returns once every thread in the set has stopped, which shows that its queue was
		// stopped.
		waitFor(() -> threads.stream().noneMatch(Thread::isAlive));
	}

	@Test
	public void baseActivityAndFragmentStopTheirQueues() {
		ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
		// setup runs the activity through creation and resume, which starts the activity's own
		// queue.
		Set<Thread> activityQueue = startedBy(controller::setup);
		QueueFragment fragment = new QueueFragment();
		Set<Thread> fragmentQueue = startedBy(() -> controller.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, fragment).commitNow());
		// shown again, as from the back stack: the old view's queue ends
		Set<Thread> shownAgain = startedBy(() -> {
			// Detaching destroys the fragment's view and attaching builds a new one, which starts
			// a fresh queue.
			controller.get().getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
			controller.get().getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
		});
		// The first view's queue must end while the activity is still alive.
		ended(fragmentQueue);
		// Destroying the activity must end both its own queue and the queue of the re-shown
		// fragment.
		controller.destroy();
		ended(activityQueue);
		ended(shownAgain);
	}
}
