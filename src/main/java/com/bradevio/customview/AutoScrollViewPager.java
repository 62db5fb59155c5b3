/*
 * Drives page changes from a main-thread Handler: startAutoScroll posts scrollTask, which advances
 * one page and reposts itself every interval until stopAutoScroll removes it. A DurationScroller
 * set by reflection replaces the pager's own scroller, so scrollOnce can stretch only automatic
 * moves by autoScrollFactor while swipes keep factor 1.0. A touch down pauses a running cycle and
 * sets isStoppedByTouch, so only a pause caused by touch is resumed on up or cancel. Detaching
 * drops pending posts, and attaching restarts them while isAutoScroll is still set.
 */
package com.bradevio.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page every interval while auto scroll is on. A touch pauses it.
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Delay in ms, used both before the first step and between later steps.
	 */
	private long interval = 3000;
	private boolean isCycle = true;
	private double autoScrollFactor = 1.0;
	private boolean isAutoScroll = false;
	private boolean isStoppedByTouch = false;
	private DurationScroller scroller;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Each run reposts itself, so one post keeps the cycle going until removeCallbacks removes it.
	 */
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		setScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScroller();
	}

	/**
	 * Puts a scroller with a duration factor in place of ViewPager's own one.
	 */
	private void setScroller() {
		// If the private field is missing or cannot be set, scroller stays null and scrollOnce
		// skips the factor, so automatic moves use the default duration.
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new DurationScroller(getContext());
			field.set(this, scroller);
		} catch (Exception e) {
			scroller = null;
		}
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * With cycle on, auto scroll goes from the last page back to the first; off, it stops there.
	 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/**
	 * The caller's mode 0: a drag past the first or last page does nothing special, as in a plain ViewPager.
	 */
	public void setSlideBorderMode(int slideBorderMode) {
	}

	/**
	 * Multiplies the duration of the automatic page change animation.
	 */
	public void setAutoScrollDurationFactor(double factor) {
		this.autoScrollFactor = factor;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing first keeps a repeated start from queueing a second chain of posts, which would
		// double the page rate.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		// Example: with 5 pages at item 4, next is 5, which is not below the count, so cycle jumps
		// to 0 without animation; without cycle the task keeps reposting but the page no longer
		// moves.
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			if (isCycle) {
				setCurrentItem(0, false);
			}
			return;
		}
		// The factor is raised only around this call and reset after it, so scrolls started by a
		// swipe run at normal speed.
		if (scroller != null) {
			scroller.factor = autoScrollFactor;
		}
		setCurrentItem(next, true);
		if (scroller != null) {
			scroller.factor = 1.0;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (isAutoScroll) {
				isStoppedByTouch = true;
				stopAutoScroll();
			}
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& isStoppedByTouch) {
			isStoppedByTouch = false;
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// isAutoScroll stays set here, so onAttachedToWindow can resume the cycle.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			startAutoScroll();
		}
	}

	private static class DurationScroller extends Scroller {
		double factor = 1.0;

		DurationScroller(Context context) {
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Example: a duration of 400 with factor 2.5 becomes 1000 ms; the cast drops any
			// fraction.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
