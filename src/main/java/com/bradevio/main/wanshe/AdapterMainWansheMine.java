/*
 * List adapter for the user's own sections. It passes the resource list to ResListAdapter and
 * returns a click-listener array whose first entry opens the article list for the clicked row.
 */
package com.bradevio.main.wanshe;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Section;
import com.bradevio.wanshe.ui.WansheActivity;

import java.util.List;

/**
 * @ClassName: AdapterMainWansheMine
 * @Description: 玩舍-我的
 * 
 */
public class AdapterMainWansheMine extends ResListAdapter {

	public AdapterMainWansheMine(Activity context, List<BaseResource> resList) {
		super(context, resList);
	}

	@Override
	public View.OnClickListener[] getClickListences() {

		View.OnClickListener toArticleList = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpArticleList(v);
			}
		};
		// second slot is left empty
		View.OnClickListener[] listeners = { toArticleList, null };
		return listeners;
	}

	private void jumpArticleList(View view) {
		// The row's tag must hold a Section. A view without a tag does nothing.
		Object obj = view.getTag();
		if (obj != null) {
			Section s = (Section) obj;
			WansheActivity.startArticleList(mContext, s);
		}
	}

}
