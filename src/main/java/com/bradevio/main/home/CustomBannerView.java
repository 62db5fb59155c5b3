/*
 * Builds an image carousel inside a RelativeLayout. setImages stores the URLs and titles, creates
 * one ImageView per URL and a new AutoScrollViewPager over them, adds dot indicators and a bottom
 * title, and then starts auto scrolling. The page-change listener keeps the highlighted dot and
 * the title text on the shown page, and a tap on a page is reported as its index through
 * OnBannerClickListener. startAutoRoll, setInterval and the other pager methods delegate to
 * vp_guidance, so setImages or the images constructor must create it first.
 */
package com.bradevio.main.home;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.customview.AutoScrollViewPager;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomBannerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds one ImageView per image URL, in the same order as mImages; pagerAdapter serves its
     * pages straight from this list.
     */
    private List<View> viewList;
    private AutoScrollViewPager vp_guidance;
    private OnBannerClickListener mOnBannerListener;
    private LinearLayout mPointContainer;
    private String[] mImages;
    private TextView mTvTitle;
    private String[] mTitles;

    /**
     * Builds the pages and dots right away but, unlike setImages, adds no title view and does not
     * start scrolling.
     */
    public CustomBannerView(Context context, String[] images) {
        super(context);
        this.mImages = images;
        initGuidanceView();
        initPoint();
    }

    /**
     * On the inflation path nothing is built until setImages is called.
     */
    public CustomBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置回调
     *
     */
    public void setOnBannerListener(OnBannerClickListener onListener) {
        this.mOnBannerListener = onListener;
    }

    /**
     * 设置图片
     *
     */
    public void setImages(String[] images, String[] titles) {
        this.mImages = images;
        this.mTitles = titles;
        initGuidanceView();
        initPoint();
        initTitle();
        startAutoRoll();
    }

    /**
     * 开始轮播
     *
     */
    public void startAutoRoll() {
        vp_guidance.startAutoScroll();
    }

    /**
     * 停止轮播
     *
     */
    public void stopAutoRoll() {
        vp_guidance.stopAutoScroll();
    }

    /**
     * 设置是否循环
     *
     */
    public void setCycle(boolean isCycle) {
        vp_guidance.setCycle(isCycle);
    }

    /**
     * 自动轮播的间隔时间
     *
     */
    public void setInterval(long interval) {
        vp_guidance.setInterval(interval);
    }

    /**
     * 初始化轮播图
     *
     */
    private void initGuidanceView() {
        viewList = new ArrayList<View>();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Each page's tag is its index i, which onClick reads back as the position it passes to
        // OnBannerClickListener.
        for (int i = 0; i < mImages.length; i++) {

            ImageView iv = new ImageView(getContext());

            iv.setLayoutParams(params);
            ImageLoaderController.getInstance(getContext()).displayBigImage(mImages[i], iv, null);

            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setTag(i);
            iv.setOnClickListener(this);
            viewList.add(iv);
        }

        vp_guidance = new AutoScrollViewPager(getContext());
        vp_guidance.setAdapter(pagerAdapter);
        vp_guidance.setSlideBorderMode(0);
        vp_guidance.setAutoScrollDurationFactor(10.0);
        vp_guidance.setOnPageChangeListener(mOnPageChangeListener);
        // The pager is added before the dots and title, so those later children are drawn over the
        // images.
        addView(vp_guidance);
    }

    /**
     * 初始化Title标题
     *
     */
    private void initTitle() {
        LayoutParams params_tv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_tv.addRule(ALIGN_PARENT_BOTTOM);
        // The bottom margin scales with the application's Y factor, so a factor of 1.5 gives 48
        // pixels; the 32-pixel side margins are not scaled.
        params_tv.bottomMargin = (int) (32 * YktApplication.get().getScalY());
        params_tv.leftMargin = 32;
        params_tv.rightMargin = 32;

        mTvTitle = new TextView(getContext());
        mTvTitle.setTextSize(12.0f);
        mTvTitle.setMaxLines(1);
        mTvTitle.setSingleLine();
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvTitle.setTextColor(getResources().getColor(android.R.color.white));
        mTvTitle.setLayoutParams(params_tv);
        addView(mTvTitle);
        // Shows the first title, matching the pager's starting page.
        setTitleSelect(0);
    }

    /**
     * 圆点指示
     *
     */
    private void initPoint() {
        // Dots are created only for two or more pages; with one page mPointContainer stays null,
        // and setPointSelect checks for that.
        if (viewList != null && viewList.size() > 1) {
            mPointContainer = new LinearLayout(getContext());
            mPointContainer.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < viewList.size(); i++) {
                ImageView iv = new ImageView(getContext());
                iv.setPadding(11, 0, 11, 0);
                mPointContainer.addView(iv);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_HORIZONTAL);
            params.addRule(ALIGN_PARENT_BOTTOM);
            // The dots use half the title's scaled bottom offset (16 against 32), so they sit
            // below the title.
            params.bottomMargin = (int) (16 * YktApplication.get().getScalY());

            mPointContainer.setLayoutParams(params);
            addView(mPointContainer);
            setPointSelect(0);
        }
    }

    /**
     * Gives the pressed drawable only to the dot at position and sets every other dot back to the
     * default drawable.
     */
    private void setPointSelect(int position) {
        if (mPointContainer != null) {
            for (int i = 0; i < mPointContainer.getChildCount(); i++) {
                ImageView iv = (ImageView) mPointContainer.getChildAt(i);
                if (i == position) {
                    iv.setImageResource(R.drawable.icon_point_pressed);
                } else {
                    iv.setImageResource(R.drawable.icon_point_default);
                }
            }
        }
    }

    private void setTitleSelect(int position) {
        // An empty or null title array leaves the text unchanged; otherwise position must be a
        // valid index into mTitles.
        if (mTitles != null && mTitles.length > 0) {
            mTvTitle.setText(mTitles[position]);
        }
    }

    /**
     * 监听广告条
     *
     */
    public interface OnBannerClickListener {
        public void onSelected(int position);
    }

    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastDoubleClick() flags are dropped before the tag is read.
        if (!Utils.isFastDoubleClick()) {
            Object obj = v.getTag();
            if (obj != null) {
                int position = (Integer) obj;
                if (mOnBannerListener != null) {
                    mOnBannerListener.onSelected(position);
                }
            }
        }
    }

    /**
     * Field initializers run after super(context) and before the constructor body, so this adapter
     * already exists when the images constructor calls initGuidanceView.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View key, Object value) {
            // instantiateItem returns the page view itself, so an identity comparison is enough to
            // match a page to its key.
            return key == value;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // If adding the view throws, the exception is printed and the same view is still
                // returned as the page key.
                container.addView(viewList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewList.get(position);
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            setPointSelect(position);
            setTitleSelect(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}
