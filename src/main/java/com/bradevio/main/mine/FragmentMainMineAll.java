/*
 * A tab page that only inflates its layout and sets the shared header title. initVariable and
 * loadData are empty, so it fetches nothing and keeps no state besides the inherited mLayout.
 */
package com.bradevio.main.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.fragment.TabFragment;

/**
 * @ClassName: FragmentMainMineAll
 * @Description: 我的(全部)
 * 
 */
public class FragmentMainMineAll extends TabFragment {

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.layout_fragment_main_mineall, null);
		return mLayout;
	}

	protected void initVariable() {

	}

	protected void initLayout() {
		// The title view comes from an included header layout inside mLayout.
		TextView tv_title = (TextView) mLayout.findViewById(R.id.include_head_papel_title);
		tv_title.setText("我的");
	}

	protected void loadData() {

	}

}
