/*
 * Row view for a pinned article that inflates item_youba_top_article and shows only the article's
 * title.
 */
package com.bradevio.wanshe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.wanshe.model.Article;

public class ItemTopArticle extends BaseItem {

	public ItemTopArticle(Context context) {
		super(context);
		init();
	}

	/**
	 * The title view is public, so callers can also style or read it directly.
	 */
	public TextView include_topic_list_head_papel_tv_topic_notice_title;

	@Override
	protected void init() {
		item = LayoutInflater.from(getContext()).inflate(
				R.layout.item_youba_top_article, this);
		include_topic_list_head_papel_tv_topic_notice_title = (TextView) findViewById(R.id.include_topic_list_head_papel_tv_topic_notice_title);
	}

	/**
	 * Only the title is shown; the article must be non-null, since its field is read without a
	 * check.
	 */
	public void setData(Article article) {
		include_topic_list_head_papel_tv_topic_notice_title
				.setText(article.title);
	}

}
