/*
 * Turns raw touch movement into two pull gestures on a ListView. Dragging down at the top opens a
 * wrapped header, and dragging up at the end counts a distance for load-more. Each move goes
 * through pull, and lifting the finger goes through release, which starts a refresh or collapses
 * the header and may start load-more. The loading state then lasts until the caller invokes
 * stopRefresh. The header's shown height lives in mHeaderContainer's layout params.
 */
package com.talmevo.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevo.library.R;
import com.talmevo.library.utils.DateUtil;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部布局list_mylist_header作为列表的第一个header view，底部布局list_mylist_footer作为最后一个footer view，
 * 所以适配器的位置要加上头部的1个偏移（由调用者处理）。
 * <ul>
 * <li>下拉：头部跟着手指露出，超过头部高度时提示“松开刷新”，松开后显示“正在刷新”并回调onRefresh。</li>
 * <li>加载更多：点击底部，或在列表底部上拉超过50dp后松开，显示“正在加载”并回调onLoadMore。</li>
 * <li>stopRefresh结束刷新和加载更多：头部收起，底部恢复，记录并显示刷新时间。</li>
 * </ul>
 */
public class XListView extends ListView {
	/** 头部、底部的状态：普通、松开即刷新、正在加载 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** 头部量不出高度时（如未显示）使用的高度，以及上拉加载的距离，单位dp */
	private static final int MIN_PULL_DP = 50;

	/**
	 * Receives onRefresh and onLoadMore; it may stay null, in which case the visual states still
	 * change.
	 */
	private IXListViewListener mListener;
	/** 手指上一次的位置（getRawY），-1为没有 */
	private float mLastY = -1;

	// 头部：mHeaderContainer的高度就是露出的高度，里面的mHeaderView高度固定、底部对齐（露出下半部分）
	private LinearLayout mHeaderContainer;
	private View mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderArrow;
	private View mHeaderProgress;
	/** 头部完整高度，也是松开刷新的界限（px） */
	private int mHeaderViewHeight;
	/**
	 * Shown header height in px, kept as a float so small moves accumulate before being truncated
	 * into the int layout height.
	 */
	private float mHeaderVisibleHeight = 0;
	/**
	 * -1 matches no state, so the first setHeaderState call always applies its texts and
	 * visibilities.
	 */
	private int mHeaderState = -1;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from startRefresh until stopRefresh; meanwhile the header is held open at full height.
	 */
	private boolean mPullRefreshing = false;

	// 底部：mFooterView隐藏时mFooterContainer高度为0
	private LinearLayout mFooterContainer;
	private View mFooterView;
	private TextView mFooterHint;
	private View mFooterArrow;
	private View mFooterProgress;
	/**
	 * Ensures repeated setAdapter calls add the footer only once.
	 */
	private boolean mIsFooterAdded = false;
	/**
	 * Load-more starts disabled, so the footer stays hidden until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	/**
	 * True from startLoadMore until stopRefresh or setPullLoadEnable(true); it blocks repeated
	 * load requests.
	 */
	private boolean mPullLoading = false;
	/** 在列表底部上拉的距离，超过mPullLoadDistance松开即加载更多 */
	private float mPullUpDistance = 0;
	/**
	 * Set in pixels at construction; for example, 50dp at density 2 is 100px.
	 */
	private int mPullLoadDistance;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		int minPull = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_PULL_DP,
				context.getResources().getDisplayMetrics());
		mPullLoadDistance = minPull;

		// 头部
		mHeaderView = inflater.inflate(R.layout.list_mylist_header, null);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.text_list_header_hint);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.text_list_header_time);
		mHeaderArrow = mHeaderView.findViewById(R.id.img_list_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.pb_list_header);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Measuring unspecified gives the header's natural height before it is attached; a result
		// of 0 falls back to minPull.
		mHeaderView.measure(unspecified, unspecified);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight() > 0 ? mHeaderView.getMeasuredHeight() : minPull;
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		// Bottom gravity aligns the fixed-height header to the container's bottom, so a partly
		// opened container shows the header's lower part.
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		mHeaderContainer.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mHeaderViewHeight));
		// ListView量高度为0的列表项时不限制高度，所以再包一层：外层随内层，内层的高度固定为露出的高度
		LinearLayout headerWrapper = new LinearLayout(context);
		// The container starts at height 0, so the header is hidden until it is pulled.
		headerWrapper.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerWrapper.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The header is non-selectable and sits at position 0, so list positions are one ahead of
		// adapter positions.
		addHeaderView(headerWrapper, null, false);
		// Applied against the initial -1, so the normal hint and arrow are actually set.
		setHeaderState(STATE_NORMAL);
		updateRefreshTime();

		// 底部，在setAdapter时加入列表
		mFooterView = inflater.inflate(R.layout.list_mylist_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.text_list_footer_hint);
		mFooterArrow = mFooterView.findViewById(R.id.img_list_footer_arrow);
		mFooterProgress = mFooterView.findViewById(R.id.pb_list_footer);
		// The footer layout's time text is hidden; only the header shows a refresh time.
		setVisible(mFooterView.findViewById(R.id.text_list_footer_time), View.GONE);
		mFooterContainer = new LinearLayout(context);
		mFooterContainer.setOrientation(LinearLayout.VERTICAL);
		mFooterContainer.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap goes through the same guard as a pull-up, so it does nothing when disabled
				// or already loading.
				startLoadMore();
			}
		});
		setFooterState(STATE_NORMAL);
		// Applies the initial disabled state; the footer view is GONE while its container keeps
		// its place in the list.
		setPullLoadEnable(mEnablePullLoad);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部要在最后，所以在第一次设置适配器之前加入
		if (!mIsFooterAdded) {
			mIsFooterAdded = true;
			// Not selectable, so the footer row fires no item clicks; taps reach mFooterView's own
			// listener.
			addFooterView(mFooterContainer, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the header's content but keeps it measurable at its fixed height.
		mHeaderView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		// A refresh in progress keeps its open header until stopRefresh.
		if (!enable && !mPullRefreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	/** 是否允许加载更多（不允许时隐藏底部） */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Toggling either way discards any partial pull-up distance.
		mPullUpDistance = 0;
		if (enable) {
			// Enabling also clears a stuck loading flag and resets the footer text.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}

	/** 设置刷新、加载更多的回调 */
	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 结束刷新（以及加载更多）：头部收起并显示这次的时间，底部恢复为普通状态
	 */
	public void stopRefresh() {
		// This is the only place the refresh flag goes false; clearing it first matters because
		// pull skips state updates while it is true.
		mPullRefreshing = false;
		setHeaderState(STATE_NORMAL);
		setHeaderVisibleHeight(0);
		updateRefreshTime();
		// Also ends a load-more, so one stopRefresh call finishes either operation.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 子项消费了按下事件时，这里仍记下起点
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Raw Y is in screen coordinates, so deltas are not distorted by the list scrolling under
		// the finger.
		float y = ev.getRawY();
		// -1 means no tracked position, for example after an UP or CANCEL, so the first event of a
		// new gesture produces a zero delta.
		if (mLastY == -1) {
			mLastY = y;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is positive when moving down; for example, raw Y 300 then 340 pulls 40px.
			pull(y - mLastY);
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			// 松开前最后一段（包括拦截时没有传到这里的移动）
			pull(y - mLastY);
			mLastY = -1;
			// release runs after the final pull, so the last movement counts toward both
			// thresholds.
			release();
			break;
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			mPullUpDistance = 0;
			// A cancelled gesture snaps the header back, fully open if refreshing and closed
			// otherwise, and never starts load-more.
			setHeaderVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			if (!mPullRefreshing) {
				setHeaderState(STATE_NORMAL);
			}
			break;
		default:
			break;
		}
		// The superclass still handles every event, so the list keeps scrolling while a pull is
		// tracked.
		return super.onTouchEvent(ev);
	}

	/** 手指移动了deltaY（向下为正） */
	private void pull(float deltaY) {
		if (deltaY == 0) {
			return;
		}
		// The header wins while the first row is visible and the header is already out or the move
		// is downward. An upward move therefore shrinks an open header before any pull-up is
		// counted.
		if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (mHeaderVisibleHeight > 0 || deltaY > 0)) {
			// 下拉头部
			setHeaderVisibleHeight(mHeaderVisibleHeight + deltaY);
			if (!mPullRefreshing) {
				// Example: with an 80px header, 90px shown is READY and 80px or 75px is NORMAL;
				// during a refresh the label is left alone.
				setHeaderState(mHeaderVisibleHeight > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
			}
		} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1) {
			// 在底部上拉
			mPullUpDistance = Math.max(0, mPullUpDistance - deltaY);
		}
	}

	/** 手指松开 */
	private void release() {
		// Releasing past the full header height starts a refresh; anything at or below it
		// collapses the header.
		if (mEnablePullRefresh && !mPullRefreshing && mHeaderVisibleHeight > mHeaderViewHeight) {
			startRefresh();
		} else {
			// While refreshing, the header returns to exactly full height, whether it was dragged
			// further or partly closed.
			setHeaderVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			if (!mPullRefreshing) {
				setHeaderState(STATE_NORMAL);
			}
		}
		// At the last row, upward moves add to the distance and downward moves subtract, floored
		// at 0. For example, up 120px then down 10px gives 110px, which beats a 100px threshold
		// and starts load-more.
		if (mPullUpDistance > mPullLoadDistance) {
			startLoadMore();
		}
		// Reset so the next gesture counts from zero.
		mPullUpDistance = 0;
	}

	private void startRefresh() {
		// The flag is set first, so later pulls leave the LOADING label untouched and release
		// keeps the header open.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		// Holds the header fully open while the listener works.
		setHeaderVisibleHeight(mHeaderViewHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// One guard serves both taps and pull-ups: disabled or already loading does nothing, so
		// onLoadMore never fires twice before a stop.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/** 头部露出的高度 */
	private void setHeaderVisibleHeight(float height) {
		// Negative heights clamp to 0, and the float is truncated to whole pixels for layout.
		mHeaderVisibleHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = (int) mHeaderVisibleHeight;
		// Setting the params again requests a layout, so the new height shows.
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Repeated states return early, so moves that keep the same state do not touch the views.
		if (state == mHeaderState) {
			return;
		}
		mHeaderState = state;
		if (state == STATE_LOADING) {
			setVisible(mHeaderArrow, View.INVISIBLE);
			setVisible(mHeaderProgress, View.VISIBLE);
			setText(mHeaderHint, R.string.text_list_header_hint_loading);
		} else {
			setVisible(mHeaderArrow, View.VISIBLE);
			setVisible(mHeaderProgress, View.INVISIBLE);
			// 准备刷新时箭头朝上
			if (mHeaderArrow != null) {
				// The arrow turns 180 degrees while READY and back to 0 otherwise.
				mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
			}
			setText(mHeaderHint, state == STATE_READY ? R.string.text_list_header_hint_ready
					: R.string.text_list_header_hint_normal);
		}
	}

	/**
	 * Unlike the header, the footer rewrites its views on every call, with no state check.
	 */
	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			setVisible(mFooterArrow, View.INVISIBLE);
			setVisible(mFooterProgress, View.VISIBLE);
			setText(mFooterHint, R.string.text_is_loading);
		} else {
			setVisible(mFooterArrow, View.VISIBLE);
			setVisible(mFooterProgress, View.INVISIBLE);
			setText(mFooterHint, R.string.text_list_footer_hint_normal);
		}
	}

	/** 头部显示当前时间为最后刷新时间 */
	private void updateRefreshTime() {
		// Called at construction and on every stopRefresh, so the time shown is that of the last
		// finished refresh, in yyyy-MM-dd HH:mm.
		if (mHeaderTime != null) {
			mHeaderTime.setText(getContext().getString(R.string.text_list_header_last_time)
					+ DateUtil.getCurrentDate("yyyy-MM-dd HH:mm"));
		}
	}

	private static void setVisible(View view, int visibility) {
		// The null checks let the views work with layouts that lack one of the looked-up ids.
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	private static void setText(TextView view, int resId) {
		if (view != null) {
			view.setText(resId);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 加载更多 */
		void onLoadMore();
	}
}
