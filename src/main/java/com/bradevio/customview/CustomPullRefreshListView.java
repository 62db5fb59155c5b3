/*
 * A list with a pull-down header whose height follows the finger and a tappable footer, both
 * reporting to an IListViewListener. dispatchTouchEvent records the down position; onTouchEvent
 * grows the header on moves at the top. On release it starts a refresh, collapses the header, or
 * loads more when the finger went far enough up with the last row shown. mRefreshing and mLoading
 * block repeats until the caller calls stopRefresh or stopLoadMore. The header height lives in its
 * layout params, and the header is added only when pull refresh is first enabled.
 */
package com.bradevio.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer. Pulling the header past its
 * height refreshes; pulling up at the end of the list, or tapping the footer, loads more.
 */
public class CustomPullRefreshListView extends ListView {

	public interface IListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this to get header growth: a 90 px drag adds 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IListViewListener mListener;
	private LinearLayout mHeader;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooter;
	private String mFooterText = "查看更多";
	private boolean mHeaderAdded = false;
	private boolean mEnablePullRefresh = false;
	private boolean mEnablePullLoad = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	/**
	 * 60 dp in px: the header height that arms a refresh and is held during it, and also the least
	 * upward drag that loads more.
	 */
	private int mThreshold;
	private float mLastY = -1;
	private float mDownY = -1;

	public CustomPullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public CustomPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mThreshold = (int) (60 * density);
		int pad = (int) (10 * density);

		// ListView measures a height of 0 as wrap-content: the header takes exactly its set height.
		mHeader = new LinearLayout(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getHeaderHeight(), MeasureSpec.EXACTLY));
			}
		};
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextColor(Color.GRAY);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setTextSize(12);
		mHeaderTime.setVisibility(View.GONE);
		mHeader.addView(mHeaderHint);
		mHeader.addView(mHeaderTime);
		// Height 0 keeps the header hidden until it is pulled.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setTextColor(Color.GRAY);
		mFooter.setText(mFooterText);
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The wrapper stays in the list as its footer, so hiding mFooter with GONE collapses the
		// row without removing the footer view.
		LinearLayout footerContainer = new LinearLayout(context);
		footerContainer.addView(mFooter, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerContainer, null, false);
	}

	public void setIListViewListener(IListViewListener listener) {
		mListener = listener;
	}

	/**
	 * The header is added on the first enable, so header views the caller adds afterwards follow it.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// mHeaderAdded keeps repeated enables from adding the header twice.
		if (enable && !mHeaderAdded) {
			addHeaderView(mHeader, null, false);
			mHeaderAdded = true;
		}
		if (!enable) {
			// Disabling collapses the header but leaves mRefreshing as it is, so a refresh already
			// running still ends through stopRefresh.
			setHeaderHeight(0);
		}
	}

	/**
	 * Shows or hides the footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		// With no refresh running this does nothing, so a header the user is pulling is not
		// collapsed.
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooter.setText(mFooterText);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新: " + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	public void setFooterText(String text) {
		mFooterText = text;
		// While loading, the footer keeps its loading text; stopLoadMore shows the stored text
		// afterwards.
		if (!mLoading) {
			mFooter.setText(text);
		}
	}

	public void setFooterText(int resId) {
		setFooterText(getContext().getString(resId));
	}

	private void startLoadMore() {
		// mLoading turns away a second tap or pull until stopLoadMore, and with loading disabled
		// taps do nothing.
		if (mEnablePullLoad && !mLoading) {
			mLoading = true;
			mFooter.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		// The header is held at threshold height; the move branch skips while mRefreshing, so it
		// does not change until stopRefresh.
		setHeaderHeight(mThreshold);
		mHeaderHint.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private int getHeaderHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative results clamp to 0: pushing back 36 px on a 10 px header gives 10 + (-20) =
		// -10, stored as 0.
		mHeader.getLayoutParams().height = height < 0 ? 0 : height;
		mHeader.requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here because dispatchTouchEvent sees every down, even one that never
			// reaches onTouchEvent.
			mLastY = ev.getRawY();
			mDownY = mLastY;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only at the top of the list; a header already open keeps following the finger when
			// dy is negative, so pushing back shrinks it.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (dy / PULL_RATIO));
				mHeaderHint.setText(getHeaderHeight() > mThreshold ? "松开刷新数据" : "下拉刷新");
				// setSelection(0) keeps the list at its first row as the header grows, and
				// returning true keeps super from also scrolling the list for this move.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An open header taller than the threshold refreshes on release; a shorter one
			// collapses.
			if (mEnablePullRefresh && !mRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mThreshold) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (mDownY - ev.getRawY() > mThreshold
					&& getLastVisiblePosition() == getCount() - 1) {
				// Needs the finger to end above the down point by more than the threshold with the
				// last position, footer included, visible: at density 2 the threshold is 120 px,
				// so a drag from y 800 to 650 (150 px) qualifies.
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
