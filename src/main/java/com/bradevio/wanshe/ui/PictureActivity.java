/*
 * Shows the given image URLs in a black ViewPager built in code, each page an ImageView filled by
 * ImageLoaderController. start passes the URLs and the first page through the intent extras that
 * onCreate reads, and tapping any image finishes the screen.
 */
package com.bradevio.wanshe.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradevio.net.ImageLoaderController;
import com.bradevio.other.BaseActivity;

/**
 * Full-screen pager over an article's images, opened at the tapped one. A tap closes it.
 */
public class PictureActivity extends BaseActivity {

	private String[] mUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNavigationAndStatus();
		// Must be set before setAdapter, since the adapter's getCount reads this array.
		mUrls = getIntent().getStringArrayExtra("urls");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(mAdapter);
		// Without an "index" extra the pager opens at the first image.
		pager.setCurrentItem(getIntent().getIntExtra("index", 0));
		setContentView(pager);
	}

	private PagerAdapter mAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return mUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself, because instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(container.getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoaderController.getInstance(container.getContext())
					.displayArticleDetailImage(mUrls[position], iv, null);
			// The view is added to the pager here and removed again in destroyItem.
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	public static void start(Context context, String[] urls, int index) {
		Intent intent = new Intent(context, PictureActivity.class);
		// These keys must match the ones onCreate reads.
		intent.putExtra("urls", urls);
		intent.putExtra("index", index);
		context.startActivity(intent);
	}
}
