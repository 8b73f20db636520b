/*
 * Keeps a window of child views, the current page plus up to mSideBuffer pages on each side. The
 * children are laid side by side, one width each, and the view scrolls horizontally to the current
 * one. Swipes and the auto-flow runnable both go through snapToScreen, which animates mScroller to
 * the target child. When the animation ends, computeScroll calls resetViews to rebuild the window
 * around the new current page. mCurrentAdapterIndex and mFirstIndex are the shared state: the
 * current child is always at mCurrentAdapterIndex - mFirstIndex.
 */
package com.dalralio.ads.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * A horizontal strip of the adapter's views, one page wide, that can be swiped and, once
 * startAutoFlowTimer is called, moves on by one page every time span (paused while touched).
 * It holds the views of the pages up to the side buffer on each side of the current one.
 * The side buffer is also the number of distinct pages the indicator shows, since an endless
 * adapter reports Integer.MAX_VALUE items.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private Adapter mAdapter;
	private int mSideBuffer = 2;
	private int mCurrentAdapterIndex;
	private int mFirstIndex;
	private FlowIndicator mIndicator;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Advances one page and reposts itself, so auto-flow continues until restartTimer or a touch
	 * removes the callback.
	 */
	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			snapToScreen(mCurrentAdapterIndex + 1);
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Changing the buffer rebuilds the window at once, since mFirstIndex and the child count both
	 * depend on it.
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		resetViews();
	}

	/** The number of dots the indicator draws. */
	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		restartTimer();
	}

	/**
	 * Removing before posting keeps at most one pending flow step, however often the timer is
	 * restarted.
	 */
	private void restartTimer() {
		mHandler.removeCallbacks(mFlowRunnable);
		if (mAutoFlow)
			mHandler.postDelayed(mFlowRunnable, mTimeSpan);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrentAdapterIndex = 0;
		resetViews();
	}

	@Override
	public View getSelectedView() {
		// Maps the adapter position to its child slot within the current window.
		return getChildAt(mCurrentAdapterIndex - mFirstIndex);
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		mCurrentAdapterIndex = position;
		resetViews();
	}

	/** Rebuilds the views around the current page and shows it. */
	private void resetViews() {
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		if (mAdapter == null || mAdapter.getCount() == 0)
			return;
		// Clamps a position set from outside into the adapter's range. With 5 items, current 3 and
		// a side buffer of 2, the window is items 1 to 4 and the current child is child 2.
		mCurrentAdapterIndex = Math.max(0, Math.min(mCurrentAdapterIndex, mAdapter.getCount() - 1));
		mFirstIndex = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
		int last = mCurrentAdapterIndex + Math.min(mSideBuffer, mAdapter.getCount() - 1 - mCurrentAdapterIndex);
		for (int i = mFirstIndex; i <= last; i++) {
			// Views are always created fresh with no convertView, because the old children were
			// removed just above.
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		if (getWidth() > 0) {
			// lay the new views out now, so the frame being drawn does not show them unplaced
			onMeasure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
			onLayout(false, getLeft(), getTop(), getRight(), getBottom());
		}
		if (mIndicator != null)
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
	}

	private void snapToScreen(int index) {
		if (getChildCount() == 0)
			return;
		// The target is clamped to the pages already held as children, so one snap moves at most
		// to the edge of the current window.
		mCurrentAdapterIndex = Math.max(mFirstIndex, Math.min(index, mFirstIndex + getChildCount() - 1));
		// The scroll needed to put the target child at the left edge: child 2 at 720 px width
		// needs a scrollX of 1440.
		int dx = (mCurrentAdapterIndex - mFirstIndex) * getWidth() - getScrollX();
		if (dx == 0) {
			resetViews();
			return;
		}
		// The duration is 2 ms per pixel, capped at 600 ms, so a full 720 px page takes 600 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
		invalidate();
		if (mIndicator != null)
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (!mDragging && mAdapter != null && mFirstIndex != Math.max(0, mCurrentAdapterIndex - mSideBuffer)) {
			resetViews();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child gets exactly this view's size, so each page fills the view.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		// Skipped while an animation runs, so a layout pass does not jump over the scroll.
		if (mScroller.isFinished())
			scrollTo((mCurrentAdapterIndex - mFirstIndex) * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands mid-animation is taken over at once, so the user can catch a
			// moving page.
			mDragging = !mScroller.isFinished();
			mHandler.removeCallbacks(mFlowRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			// The gesture is claimed from the children only after moving past the touch slop, so
			// taps still reach the page views.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop)
				mDragging = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			restartTimer();
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = ev.getX();
			mHandler.removeCallbacks(mFlowRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			mDragging = true;
			scrollBy((int) (mLastMotionX - ev.getX()), 0);
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// How far the page has been dragged from its resting place. Past a quarter width it
			// moves on: at 720 px, an offset of 200 goes to the next page and 100 springs back.
			int offset = getScrollX() - (mCurrentAdapterIndex - mFirstIndex) * getWidth();
			snapToScreen(mCurrentAdapterIndex + (offset > getWidth() / 4 ? 1 : offset < -getWidth() / 4 ? -1 : 0));
			restartTimer();
			break;
		}
		return true;
	}
}
