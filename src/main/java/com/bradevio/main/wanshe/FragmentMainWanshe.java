/*
 * A tab page for the section area that inflates its layout and sets the shared header title.
 * initVariable and loadData are empty, so it loads nothing and holds no state beyond the inherited
 * mLayout.
 */
package com.bradevio.main.wanshe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.fragment.TabFragment;

public class FragmentMainWanshe extends TabFragment {

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.layout_fragment_main_wanshe, null);
		return mLayout;
	}

	@Override
	protected void initVariable() {

	}

	@Override
	protected void initLayout() {
		TextView tv_title = (TextView) mLayout.findViewById(R.id.include_head_papel_title);
		tv_title.setText("玩舍");
	}

	@Override
	protected void loadData() {

	}

}
