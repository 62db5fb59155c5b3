/*
 * Supplies a list adapter whose only click listener opens the article detail screen for the tapped
 * row. The row's view tag carries the Article, and a tap on a view with no tag does nothing.
 */
package com.bradevio.user.articles;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.wanshe.model.Article;
import com.bradevio.wanshe.ui.WansheActivity;

import java.util.List;

/**
 * 文章列表adapter
 * 
 */
public class AdapterArticle extends ResListAdapter {

	public AdapterArticle(Activity context, List<BaseResource> resList) {
		super(context, resList);
	}


	@Override
	public View.OnClickListener[] getClickListences() {
		View.OnClickListener[] onClickListeners = new View.OnClickListener[] { new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpArticleDeatil(v);
			}
		} };
		return onClickListeners;
	}

	/**
	 * Expects the tag to hold an Article; any other non-null tag fails the cast.
	 */
	private void jumpArticleDeatil(View view) {
		Object obj = view.getTag();
		if (null == obj) {
			return;
		}
		
		Article info = (Article) obj;
		WansheActivity.startArticleDetail(mContext, info);

	}
}
