/*
 * Hosts a map fragment and a list fragment in a pager with swiping disabled, so the header's right
 * image is the only way to switch between them. currentPage records which page is shown and
 * decides both the target page and the icon: the "near" icon while the map is shown, the "map"
 * icon while the list is shown. The adapter hands the pager the two fragment instances created
 * along with the activity.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevo.library.view.StopSlidelViewPager;
import com.talmevo.oilpreferentialtreasure.R;

public class LocationActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		init();
	}

	private TextView mTextTitle;
	private Button mBtnBack;
	private ImageView mImgRight;
	/**
	 * Created once per activity instance and returned as-is by the adapter; index 0 is the map and
	 * index 1 is the list.
	 */
	private Fragment[] fragments = new Fragment[] { new MapFragment(), new MapListFragment() };
	private StopSlidelViewPager mVpLocation;
	private MyFragmentPagerAdapter mAdapterFrament;
	/**
	 * Changed only in onClick, together with setCurrentItem; with swiping off, nothing else moves
	 * the pager, so the two stay in step.
	 */
	private int currentPage = 0;

	private void init() {
		mTextTitle = (TextView) findViewById(R.id.text_head_title);
		mTextTitle.setText(R.string.main_map);

		mBtnBack = (Button) findViewById(R.id.btn_head_back);
		mBtnBack.setOnClickListener(this);
		mImgRight = (ImageView) findViewById(R.id.img_head_right);
		mImgRight.setImageResource(R.drawable.near);
		mImgRight.setVisibility(View.VISIBLE);
		mImgRight.setOnClickListener(this);

		mVpLocation = (StopSlidelViewPager) findViewById(R.id.vp_location);
		mVpLocation.setNoScroll(true); // 禁止滑动

		FragmentManager fm = getSupportFragmentManager();
		mAdapterFrament = new MyFragmentPagerAdapter(fm);
		mVpLocation.setAdapter(mAdapterFrament);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_back:
			finish();
			break;
		case R.id.img_head_right:
			// Toggles between the pages: from 0 it goes to page 1 with the map icon, and from 1 it
			// returns to page 0 with the near icon.
			if (currentPage == 0) {
				currentPage = 1;
				mVpLocation.setCurrentItem(1);
				mImgRight.setImageResource(R.drawable.map);
			} else {
				currentPage = 0;
				mVpLocation.setCurrentItem(0);
				mImgRight.setImageResource(R.drawable.near);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the fixed fragments array, so getCount is always 2 and a position indexes it
	 * directly.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
	}
}
