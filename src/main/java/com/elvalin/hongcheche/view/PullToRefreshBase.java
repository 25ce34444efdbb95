/*
 * ListView that watches raw touches to detect a pull down while at the top or a pull up while at
 * the bottom. A pull of at least mThreshold pixels fires once per gesture. Pulling down switches
 * the header to refreshing text and calls onPullDownToRefresh; pulling up calls onPullUpToRefresh.
 * The header grows with the drag and shrinks back on release or cancel. The caller must call
 * onRefreshComplete before another pull-down can fire.
 */
package com.elvalin.hongcheche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载的列表。第 0 行是刷新头，所以调用方的 position 要减一。
 */
public class PullToRefreshBase extends ListView {

	public interface OnRefreshListener2 {
		void onPullDownToRefresh(PullToRefreshBase refreshView);

		void onPullUpToRefresh(PullToRefreshBase refreshView);
	}

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_REFRESHING = "正在刷新…";

	private TextView mHeader;
	private OnRefreshListener2 mListener;
	private int mThreshold;		// 拉动多少像素才刷新
	private int mHeaderPadding;
	private float mStartY;
	private boolean mFired;		// 本次手势已经触发过
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2, the threshold is 100 px and the header padding is 16 px.
		mThreshold = (int) (50 * density);
		mHeaderPadding = (int) (8 * density);
		mHeader = new TextView(context);
		mHeader.setText(TEXT_PULL);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, mHeaderPadding, 0, mHeaderPadding);
		// 刷新头不可点，点它不会回调 onItemClick
		addHeaderView(mHeader, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		mListener = listener;
	}

	/** 刷新结束，刷新头恢复 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText(TEXT_PULL);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mFired = false;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			checkPull(ev.getY());
			// UP gets a last threshold check first, then the header collapses.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				setHeaderPull(0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setHeaderPull(0);
			break;
		}
		// Every event still reaches the ListView, so scrolling and clicks keep working while pulls
		// are watched.
		return super.dispatchTouchEvent(ev);
	}

	private void checkPull(float y) {
		// After firing, the rest of the gesture is ignored, so one drag cannot trigger twice.
		if (mFired) {
			return;
		}
		float dy = y - mStartY;
		if (dy > 0 && isAtTop()) {
			// The header grows by half the pull, so a 60 px drag adds 30 px of top padding, capped
			// at mThreshold in setHeaderPull.
			setHeaderPull((int) dy / 2);
			if (dy >= mThreshold) {
				mFired = true;
				pullDown();
			}
		} else if (dy < 0 && isAtBottom()) {
			// Pull-up has no refreshing guard and no header change; it fires whenever the
			// threshold is met, once per gesture.
			if (-dy >= mThreshold) {
				mFired = true;
				if (mListener != null) {
					mListener.onPullUpToRefresh(this);
				}
			}
		} else {
			// 列表还在滚动：从这里重新计算拉动距离
			mStartY = y;
		}
	}

	private void pullDown() {
		// A pull during a refresh has already set mFired, so the gesture ends without calling the
		// listener.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeader.setText(TEXT_REFRESHING);
		if (mListener != null) {
			mListener.onPullDownToRefresh(this);
		}
	}

	// 拉动时刷新头变高一点
	private void setHeaderPull(int extra) {
		int top = mHeaderPadding + Math.min(extra, mThreshold);
		// Skipping an unchanged value avoids a new layout request on every move event.
		if (mHeader.getPaddingTop() != top) {
			mHeader.setPadding(0, top, 0, mHeaderPadding);
		}
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = getChildAt(0);
		// A list with no children counts as at the top; otherwise the first row must not be
		// scrolled above the top padding.
		return first == null || first.getTop() >= getPaddingTop();
	}

	private boolean isAtBottom() {
		int count = getChildCount();
		// With no children the list also counts as at the bottom, so either direction can fire.
		if (count == 0) {
			return true;
		}
		// getCount includes the header row, so the last adapter row must be visible.
		if (getLastVisiblePosition() < getCount() - 1) {
			return false;
		}
		return getChildAt(count - 1).getBottom() <= getHeight() - getPaddingBottom();
	}
}
