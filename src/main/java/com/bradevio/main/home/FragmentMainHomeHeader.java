/*
 * Hosted in FragmentMainHome's list header; it only inflates layout_fragment_main_home_head, and
 * its init and load hooks do nothing.
 */
package com.bradevio.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradevio.R;
import com.bradevio.fragment.TabFragment;

public class FragmentMainHomeHeader extends TabFragment {

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root layout-parameter attributes are not
		// applied here.
		mLayout = inflater.inflate(R.layout.layout_fragment_main_home_head, null);

		return mLayout;
	}

	@Override
	protected void initVariable() {
	}

	@Override
	protected void initLayout() {

	}

	@Override
	protected void loadData() {

	}

}
