/*
 * FrameLayout that places its first child at a fraction of its own height and animates that
 * fraction. smoothSlideTo records the target in mDragOffset and drives mCurrent through a
 * ValueAnimator. Each animation frame requests a layout; onMeasure then sizes the panel to reach
 * from its top to the bottom, and onLayout places it there.
 */
package com.elvalin.hongcheche.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 地图上方可滑动的列表面板：唯一的子视图（面板）的顶部停在本布局高度的 mDragOffset 处
 * （0 = 顶部，0.92 = 几乎收起）。
 */
public class MyDragLayout extends FrameLayout {

	private static final long DURATION = 250;	// 动画时长(ms)

	/** 面板顶部所在的高度比例，smoothSlideTo 会设成目标值 */
	public float mDragOffset = 0f;

	/**
	 * mDragOffset is the target and mCurrent the shown value; they differ only while an animation
	 * runs. Setting the public mDragOffset directly moves nothing.
	 */
	private float mCurrent = 0f;	// 面板当前的位置（比例）
	private ValueAnimator mAnimator;

	public MyDragLayout(Context context) {
		super(context);
	}

	public MyDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 把面板滑到 offset 处（本布局高度的比例）
	 */
	public void smoothSlideTo(float offset) {
		mDragOffset = offset;
		if (mAnimator != null) {
			// Cancelling first makes a new slide start from wherever the old one stopped, since
			// mCurrent holds the last frame.
			mAnimator.cancel();
		}
		// Before the first layout there is no height to animate over, so the value is applied at
		// once.
		if (getHeight() == 0) {
			// 还没有布局：布局时直接放到位置
			mCurrent = offset;
			requestLayout();
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mCurrent, offset);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mCurrent = (Float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() == 0) {
			return;
		}
		// 面板从 top 一直到底部，列表最后几行也能滚出来
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		// With a height of 1000 px and mCurrent 0.92, the panel top is 920 and the panel is
		// measured 80 px tall.
		int height = getMeasuredHeight() - panelTop();
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// super positions every child first; the first child is then moved to the computed top,
		// replacing the position super gave it.
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() == 0) {
			return;
		}
		View panel = getChildAt(0);
		int panelTop = panelTop();
		panel.layout(getPaddingLeft(), panelTop, getPaddingLeft() + panel.getMeasuredWidth(),
				panelTop + panel.getMeasuredHeight());
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops animation frames from requesting layouts on a view that is no longer
		// attached.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	private int panelTop() {
		// This uses the measured height, so onLayout uses the same top that the latest measure
		// pass used.
		return (int) (mCurrent * getMeasuredHeight());
	}
}
