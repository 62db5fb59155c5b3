/*
 * Draws a tab bar above a ViewPager and keeps it in step with the pager. For up to five titles it
 * builds one equal-width text cell per title plus a coloured strip at the bottom that slides under
 * the selected title; for more titles it hides itself and shows a PagerTabStrip added to the pager
 * instead. A title click calls setCurrentItem, the pager's onPageSelected then queues a slide, and
 * each finished slide recolours the titles, updates currentItem and starts the next queued slide.
 * A registered listener hears the selected page and scroll state after the bar has handled them.
 */
package com.bradevio.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevio.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * The constructor needs a ViewPager, so there is no (Context, AttributeSet) constructor for
 * inflation, and the lint warning about it is silenced.
 */
@SuppressLint("ViewConstructor")
public class CustomTitleBar4ViewPager extends RelativeLayout implements
		View.OnClickListener, ViewPager.OnPageChangeListener{

	private Activity activity = null;

	private ViewPager mViewPager = null;
	private PagerTabStrip titleTab = null;
	private LinearLayout view_title = null;
	private ImageView view_indicator = null;
	private boolean useDefaultTitle = false;
	private int titleNormalColor = Color.RED;
	private int titleSelectColor = Color.RED;
	/**
	 * Width of one title cell in px, set by setViewPagerTitleNames; it stays 0 until titles are
	 * set.
	 */
	private float each_width = 0;
	/**
	 * Index the indicator rests under; in custom mode it changes only when a slide ends, not when
	 * the page changes.
	 */
	private int currentItem = 0;
	private int title_text_padd_left = 0;
	private int title_text_padd_top = 0;
	private int title_text_padd_right = 0;
	private int title_text_padd_bottom = 0;

	/**
	 * Indexes the indicator still has to slide to, in selection order; startMyAnimation removes
	 * the head when its slide ends.
	 */
	private Queue<Integer> position = null;

	/**
	 * Red dot beside the second title, hidden at first and hidden again when the indicator slides
	 * to that title.
	 */
	private TextView mPointTextView;
	private List<TextView> mTitleViews = null;

	public CustomTitleBar4ViewPager(Context context,ViewPager viewPager) {
		super(context);
		// The context must be an Activity, otherwise this cast throws ClassCastException; the
		// views and display metrics below are taken from it.
		activity = (Activity) context;

		initLayout();
		initVariable();
		mViewPager = viewPager;
		// The strip for more than five titles waits hidden at the top of the pager.
		titleTab = new PagerTabStrip(activity);
		titleTab.setVisibility(View.GONE);
		ViewPager.LayoutParams params_tab = new ViewPager.LayoutParams();
		params_tab.height = LayoutParams.WRAP_CONTENT;
		params_tab.gravity = Gravity.TOP;
		mViewPager.addView(titleTab, params_tab);
		mTitleViews = new ArrayList<TextView>();

		// This setter replaces any page change listener already on the pager, so other code hears
		// page events only through OnViewPagerSelectedListener.
		mViewPager.setOnPageChangeListener(this);
	}

	private void initLayout() {

		// The bar is a fixed 42dp tall and full width; the indicator and the title row overlap
		// inside it.
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				Utils.dip2px(getContext(), 42));
		setLayoutParams(params);

		view_indicator = new ImageView(activity);
		// The indicator is 3dp tall at the bottom; its width is later set to one title cell and it
		// moves only by translation animation.
		LayoutParams params_indicator = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				Utils.dip2px(getContext(), 3));
		params_indicator.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view_indicator.setLayoutParams(params_indicator);
		view_indicator.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(view_indicator);

		view_title = new LinearLayout(activity);
		LayoutParams params_title = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view_title.setLayoutParams(params_title);
		view_title.setOrientation(LinearLayout.HORIZONTAL);
		view_title.setGravity(Gravity.CENTER_VERTICAL);
		addView(view_title);

	}

	private void initVariable() {
		position = new LinkedList<Integer>();
	}

	public ViewPager getMyViewPager() {
		return mViewPager;
	}

	public void setViewPagerAdapter() {
	}

	/**
	 * Expects a View visibility constant; mPointTextView exists only after titles with at least
	 * two entries were set, so calling this earlier throws NullPointerException.
	 */
	public void changePointStatus(int showFlog) {
		mPointTextView.setVisibility(showFlog);
	}

	@SuppressLint("NewApi")
	public void setViewPagerTitleNames(String[] titleNames, float titleSize,
			int normalColor, int selectColor,int[] drawableLeft) {
		// Up to five titles use the custom cells; more switch to the pager's tab strip, which
		// takes only selectColor and ignores the size, normal colour and icons.
		if (titleNames.length <= 5) {
			// Width 0 with weight 1 shares the row equally among the title cells.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			titleNormalColor = normalColor;
			titleSelectColor = selectColor;
			Paint textPaint = new Paint();
			for (int i = 0; i < titleNames.length; i++) {

				LinearLayout layoutView = new LinearLayout(activity);
				layoutView.setLayoutParams(layoutParams);
				layoutView.setGravity(Gravity.CENTER);
				TextView textView = new TextView(activity);
				// The id 10000 + i lets onClick recover the title index from the clicked view.
				textView.setId(10000 + i);
				textView.setText(titleNames[i]);
				textView.setTextColor(normalColor);
				textView.setTextSize(titleSize);
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine(true);
				textView.setLayoutParams(textParams);
				textView.setOnClickListener(this);
				// Padding comes from setTitleTextPaddind, which has to be called before this
				// method to affect these titles.
				textView.setPadding(title_text_padd_left,
						title_text_padd_top, title_text_padd_right,
						title_text_padd_bottom);
				// Icons are optional per title; a null or shorter array leaves the remaining
				// titles without one.
				if(drawableLeft!=null&&drawableLeft.length>i){
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft[i], 0, 0, 0);
				}
				layoutView.addView(textView);
				if (i == 1) {
					mPointTextView = new TextView(activity);
					mPointTextView.setText("●");
					mPointTextView.setTextColor(Color.RED);
					mPointTextView.setTextSize(titleSize);
					mPointTextView.setVisibility(View.INVISIBLE);
					textParams.leftMargin = 10;
					mPointTextView.setLayoutParams(textParams);
					mPointTextView.setGravity(Gravity.CENTER);
					layoutView.addView(mPointTextView);
					
				}
				view_title.addView(layoutView, i);

				// The first title starts selected, matching currentItem 0 and the indicator's
				// untranslated position.
				if (i == 0) {
					textPaint.setTextSize(textView.getTextSize());
					textView.setTextColor(selectColor);
					textView.setSelected(true);
				}
				mTitleViews.add(textView);
			}

			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Cell width comes from the full display width, not this view's width; e.g. 1080 px
			// and 4 titles give 270 px, so the slide to cell i ends at x = 270 * i.
			each_width = (float) dm.widthPixels / (float) titleNames.length;
			RelativeLayout.LayoutParams indicatorLayoutParams = (LayoutParams) view_indicator
					.getLayoutParams();
			indicatorLayoutParams.width = (int) each_width;
			view_indicator.setLayoutParams(indicatorLayoutParams);
			view_indicator.setBackgroundColor(titleSelectColor);
		} else {
			setUsingDefaultTitle(selectColor);
		}

	};
	
	public void setViewPagerTitleNames(String[] titleNames, float titleSize,
			int normalColor, int selectColor) {
		setViewPagerTitleNames(titleNames, titleSize, normalColor, selectColor, null);
	};
	
	/**
	 * From character 4 onward the text is drawn 2 px smaller than the title's current size; e.g. a
	 * 6-character name at 42 px shows characters 4 and 5 at 40 px. The span is set on the caller's
	 * SpannableString, and positions at or beyond the title count are ignored.
	 */
	public void updateViewPagerTitleName(int position,SpannableString name){
		if(mTitleViews.size()>position){
			if(name.length()>4){
				int size = (int)mTitleViews.get(position).getTextSize();
				name.setSpan(new AbsoluteSizeSpan(size-2), 4, name.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mTitleViews.get(position).setText(name);
		}
	}
	
	public void setViewPagerTitleNames(int[] titleNames, float titleSize,
			int normalColor, int selectColor) {
		int len = titleNames.length;
		String[] _TitleNames = new String[len];
		for (int i = 0; i < len; i++) {
			// Each string resource id is resolved through the activity before delegating to the
			// String[] overload.
			_TitleNames[i] = activity.getString(titleNames[i]);
		}
		setViewPagerTitleNames(_TitleNames, titleSize, normalColor, selectColor);
	};
	
	public void setViewPagerTitleNames(int[] titleNames, float titleSize,
			int normalColor, int selectColor, int[] drawableLeft) {
		int len = titleNames.length;
		String[] _TitleNames = new String[len];
		for (int i = 0; i < len; i++) {
			_TitleNames[i] = activity.getString(titleNames[i]);
		}
		setViewPagerTitleNames(_TitleNames, titleSize, normalColor, selectColor, drawableLeft);
	};

	/**
	 * Reapplies the cell width from the last title setup; before any setup each_width is 0, which
	 * gives a zero-width indicator.
	 */
	public void setIndicatorWidthUseWeight() {
		LayoutParams layoutParams = (LayoutParams) view_indicator
				.getLayoutParams();
		layoutParams.width = (int) each_width;
		view_indicator.setLayoutParams(layoutParams);
	}

	@SuppressLint("NewApi")
	public void setUsingDefaultTitle(int color) {
		useDefaultTitle = true;
		setVisibility(View.GONE);
		titleTab.setVisibility(View.VISIBLE);
		titleTab.setTextColor(color);
		titleTab.setTabIndicatorColor(color);
		titleTab.setDrawFullUnderline(true);
	}

	@SuppressLint("NewApi")
	public void setIndicatorColor(int color) {
		if (useDefaultTitle) {
			titleTab.setTabIndicatorColor(color);
			titleTab.setDrawFullUnderline(true);
		} else {
			view_indicator.setBackgroundColor(color);
		}
	}

	/**
	 * @param h
	 * 			in px
	 */
	public void setIndicatorHeight(int h){
		// In tab strip mode the custom indicator is not shown, so the height is ignored.
		if(!useDefaultTitle){
			ImageView view = view_indicator;
			LayoutParams l = (LayoutParams) view.getLayoutParams();
			if(l != null){
				l.height = h;
				view.setLayoutParams(l);
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void setIndicatorSpitLineGone(){
		if(useDefaultTitle){
			titleTab.setDrawFullUnderline(false);
		}
	}
	
	private void addToAnimationQueue(int selectIndex) {

		position.offer(selectIndex);

		// the head of the queue is the running animation; start only when idle
		if (position.size() == 1) {
			startMyAnimation(selectIndex);
		}

	}

	private TextView curSelectedTextView;
	private TextView nextSelectedTextView;

	/**
	 * Slides from the current cell to the target cell, e.g. 270 px to 810 px for 1 to 3 with 270
	 * px cells. fillAfter keeps the indicator at the end position while its layout position stays
	 * at 0, so every slide is measured from x 0.
	 */
	private void startMyAnimation(final int selectIndex) {
		Animation animation;
		animation = new TranslateAnimation(each_width * currentItem,
				each_width * selectIndex, 0, 0);
		if(selectIndex == 1 && mPointTextView.getVisibility() == View.VISIBLE){
			mPointTextView.setVisibility(View.INVISIBLE);
		}
		animation.setFillAfter(true);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Colours and selected state change only when the slide ends, so rapid selections
				// still finish with one highlighted title.
				curSelectedTextView = mTitleViews.get(currentItem);
				curSelectedTextView.setTextColor(titleNormalColor);

				nextSelectedTextView = mTitleViews.get(selectIndex);
				nextSelectedTextView.setTextColor(titleSelectColor);

				curSelectedTextView.setSelected(false);
				nextSelectedTextView.setSelected(true);

				// currentItem is updated before the next slide starts, so that slide begins where
				// this one ended; then the finished head is dropped and the next target, if any,
				// is started.
				currentItem = selectIndex;

				position.poll();

				if (position.size() > 0) {
					startMyAnimation(position.peek());
				}
			}
		});

		view_indicator.startAnimation(animation);

	}

	private void onViewPageSelected(int selectIndex) {
		// The tab strip has no custom indicator to move, so only the index is tracked.
		if (useDefaultTitle) {
			currentItem = selectIndex;
		} else {

			addToAnimationQueue(selectIndex);
		}
	}

	@Override
	public void onClick(View view) {

		// A view id outside the cases leaves the index at 0.
		int selectIndex = 0;
		switch (view.getId()) {
		case 10000:
			selectIndex = 0;
			break;
		case 10001:
			selectIndex = 1;
			break;
		case 10002:
			selectIndex = 2;
			break;
		case 10003:
			selectIndex = 3;
			break;
		case 10004:
			selectIndex = 4;
			break;
		case 10005:
			selectIndex = 5;
			break;
		}

		// Clicking the current title does nothing; otherwise the page change comes back through
		// onPageSelected, which moves the indicator.
		if (currentItem != selectIndex) {
			mViewPager.setCurrentItem(selectIndex);
		}
	}

	/**
	 * Optional; notified after the bar has handled a selection or scroll state change.
	 */
	OnViewPagerSelectedListener listener = null;
	
	public void setOnViewPageSelectListener(OnViewPagerSelectedListener listener){
		this.listener = listener;
	}
	
	public interface OnViewPagerSelectedListener{
		void onViewPageSelected(int position);
		void onViewPageStateChanged(int state);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(listener != null){
			listener.onViewPageStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The bar updates its own state before the external listener runs.
		onViewPageSelected(position);
		if(listener!=null){
			listener.onViewPageSelected(position);
		}
	}
	
	/**
	 * Only affects titles created by a later setViewPagerTitleNames call.
	 */
	public void setTitleTextPaddind(int left,int top,int right,int bottom){
		this.title_text_padd_left = left;
		this.title_text_padd_right = right;
		this.title_text_padd_top = top;
		this.title_text_padd_bottom = bottom;
	}

}
