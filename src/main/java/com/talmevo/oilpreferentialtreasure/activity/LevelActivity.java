/*
 * Shows level-one and level-two members as two swipeable pages, with a radio group acting as tabs
 * above them. init wires the back button and builds a pager over the fragments array. Swiping a
 * page checks the matching radio button, and checking a button moves the pager, so the tab and the
 * page stay in step. The intent extra "level" picks the starting tab: only "two" opens the second
 * page, and any other value, or none, opens the first.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talmevo.oilpreferentialtreasure.R;

/**
 * 描述：一级、二级会员界面，extra "level"（"one"/"two"）选择页签
 */
public class LevelActivity extends MyBaseActivity {
	private TextView mTextTitle;
	private Button mBtnBack;
	private RadioGroup mRgLevel;
	private ViewPager mVpLevel;

	/**
	 * Index order matches the radio buttons: 0 is level one, 1 level two.
	 */
	private Fragment[] fragments = new Fragment[] {new OneLevelFragment(), new TwoLevelFragment()};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level);
		init();
	}

	/**
	 * Order matters: mRgLevel must be found before the final check, because that check moves the
	 * pager, and the page listener then calls mRgLevel.
	 */
	private void init() {
		mTextTitle = (TextView) findViewById(R.id.text_head_title);
		mTextTitle.setText(R.string.level_title);
		mBtnBack = (Button) findViewById(R.id.btn_head_back);
		mBtnBack.setOnClickListener(this);

		mVpLevel = (ViewPager) findViewById(R.id.vp_level);
		mVpLevel.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		mVpLevel.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mRgLevel.check(position == 0 ? R.id.rb_level_one : R.id.rb_level_two);
			}
		});

		mRgLevel = (RadioGroup) findViewById(R.id.rg_level_level);
		mRgLevel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than rb_level_one maps to page 1.
				mVpLevel.setCurrentItem(checkedId == R.id.rb_level_one ? 0 : 1);
			}
		});
		// Writing "two".equals(...) tolerates a missing extra. For example, an extra of "two"
		// checks rb_level_two, and the listener then shows page 1.
		mRgLevel.check("two".equals(getIntent().getStringExtra("level")) ? R.id.rb_level_two : R.id.rb_level_one);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_back:
			finish();
			break;
		}
	}
}
