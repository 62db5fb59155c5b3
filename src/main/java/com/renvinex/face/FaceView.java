/*
 * Builds the emoji pages once, at construction, from the shared FaceConversionUtil table, so that
 * table must already be loaded or the panel has no pages. Each page is a seven-column GridView
 * with a FaceAdapter over up to twenty codes plus a delete cell. A FacePagerAdapter hands the
 * grids to the ViewPager, and a page listener moves the highlighted dot. Clicks on any grid reach
 * onItemClick, which inserts an emoji span into mEditText or deletes before its cursor.
 */
package com.renvinex.face;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel: pages of emoji cells, each page ending with a delete cell, and page dots.
 * A tap puts the emoji's code at the cursor of the EditText given by setEditText.
 * Starts hidden; show() and hide() toggle it.
 */
public class FaceView extends RelativeLayout implements AdapterView.OnItemClickListener {

	/** Emoji cells per page; the delete cell follows them. */
	private static final int PAGE_SIZE = 20;
	private static final int COLUMNS = 7;

	private Context mContext;
	private EditText mEditText;
	private List<View> mPages = new ArrayList<View>();
	private LinearLayout mDots;

	public FaceView(Context context) {
		this(context, null);
	}

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflating into this view supplies the ViewPager and the dot row that initPages looks up.
		LayoutInflater.from(context).inflate(R.layout.custom_facerelativelayout, this);
		setVisibility(View.GONE);
		initPages();
	}

	public void setEditText(EditText editText) {
		mEditText = editText;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void initPages() {
		List<String> codes = FaceConversionUtil.getInstace().codes;
		mDots = (LinearLayout) findViewById(R.id.iv_image);
		// 45 codes give pages starting at 0, 20 and 40, holding 20, 20 and 5 emoji, with one dot
		// per page.
		for (int start = 0; start < codes.size(); start += PAGE_SIZE) {
			GridView grid = new GridView(mContext);
			grid.setNumColumns(COLUMNS);
			grid.setAdapter(new FaceAdapter(codes.subList(start, Math.min(start + PAGE_SIZE, codes.size()))));
			grid.setOnItemClickListener(this);
			mPages.add(grid);
			ImageView dot = new ImageView(mContext);
			dot.setPadding(4, 0, 4, 0);
			// Only the first dot starts as d1, matching the pager's first page.
			dot.setImageResource(mPages.size() == 1 ? R.drawable.d1 : R.drawable.d2);
			mDots.addView(dot);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.vp_contains);
		pager.setAdapter(new FacePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mDots.getChildCount(); i++) {
					((ImageView) mDots.getChildAt(i)).setImageResource(i == position ? R.drawable.d1 : R.drawable.d2);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FaceAdapter adapter = (FaceAdapter) parent.getAdapter();
		// The last cell of every page, including a short last page, is the delete cell.
		if (position == adapter.getCount() - 1) {
			delete();
		} else {
			int cursor = mEditText.getSelectionStart();
			// The code is inserted as a span, so the field shows the image while its text keeps
			// the code that delete looks for.
			mEditText.getText().insert(cursor, FaceConversionUtil.getInstace()
					.getExpressionString(mContext, adapter.codes.get(position)));
		}
	}

	/** Removes the emoji code that ends at the cursor, or else the one character before it. */
	private void delete() {
		int end = mEditText.getSelectionStart();
		if (end > 0) {
			Editable text = mEditText.getText();
			// With "ab[e1]" and the cursor at 6, the last '[' is at 2 and "[e1]" is in the table,
			// so 2 to 6 is removed; with "ab]" only the ']' goes.
			String before = text.toString().substring(0, end);
			int start = end - 1;
			int open = before.lastIndexOf('[');
			if (open >= 0 && FaceConversionUtil.getInstace().faceMap.containsKey(before.substring(open))) {
				start = open;
			}
			text.delete(start, end);
		}
	}

	private class FaceAdapter extends BaseAdapter {

		private List<String> codes;

		FaceAdapter(List<String> codes) {
			this.codes = codes;
		}

		/** The emoji cells and the delete cell. */
		@Override
		public int getCount() {
			// One more than the codes, for the delete cell; getItem answers null for that cell.
			return codes.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < codes.size() ? codes.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused, and its image is always set again below, so no stale
			// emoji remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_face, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.item_iv_face);
			if (position < codes.size()) {
				iv.setImageResource(FaceConversionUtil.getInstace().faceMap.get(codes.get(position)));
			} else {
				iv.setImageResource(R.drawable.face_del_icon);
			}
			return convertView;
		}
	}

	private class FacePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built once and kept in mPages, so the same grid is added again when the
			// pager brings it back.
			container.addView(mPages.get(position));
			return mPages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
