/*
 * Adapter for recommended sections that supplies two click listeners: a join action and an open
 * action. Both send a logged-out user to LoginActivity. When the user is logged in, both read the
 * Section stored in the clicked view's tag; join passes it to the owning fragment's collectOrNot,
 * and open starts that section's article list.
 */
package com.bradevio.main.wanshe;

import android.view.View;

import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Section;
import com.bradevio.wanshe.ui.WansheActivity;

import java.util.List;

/**
 * @ClassName: AdapterMainWansheRecommend
 * @Description: 玩舍-推荐
 * 
 */
public class AdapterMainWansheRecommend extends ResListAdapter {

	private FragmentMainWansheRecommend mFragmentWansheRecommend;

	public AdapterMainWansheRecommend(FragmentMainWansheRecommend fragment, List<BaseResource> resList) {
		// The fragment's mContext is read once here and used as the adapter's context. The
		// fragment itself is kept so join taps can call back into it.
		super(fragment.mContext, resList);
		mFragmentWansheRecommend = fragment;
	}

	@Override
	public View.OnClickListener[] getClickListences() {
		View.OnClickListener join = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				joinWanshe(v);
			}
		};

		View.OnClickListener in = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpArticleList(v);
			}
		};
		
		// The join listener sits at index 0 and the open listener at index 1.
		View.OnClickListener[] listeners = { join, in };
		return listeners;
	}

	private void jumpArticleList(View v) {
		if (!YktApplication.get().isLogin()) {
			LoginActivity.start(mContext);
		} else {
			Object obj = v.getTag();
			if (obj != null) {
				Section section = (Section) obj;
				WansheActivity.startArticleList(mContext, section);
			}
		}
	}

	private void joinWanshe(View v) {
		if (!YktApplication.get().isLogin()) {
			LoginActivity.start(mContext);
		} else {
			Object obj = v.getTag();
			if (obj != null) {
				Section section = (Section) obj;
				// The collect or uncollect decision is left to the fragment. The adapter only
				// forwards the tagged section.
				mFragmentWansheRecommend.collectOrNot(section);
			}
		}
	}

}
