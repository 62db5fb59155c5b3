/*
 * Adapter for the article list. Its single click handler opens an article's detail screen, but
 * only for a logged-in user. Otherwise it starts the login screen and shows a toast asking the
 * user to log in first.
 */
package com.bradevio.wanshe.adapter;

import android.app.Activity;
import android.view.View;

import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.main.wanshe.all.FragmentHomeWansheAllList;
import com.bradevio.model.BaseResource;
import com.bradevio.utils.ToastUtil;
import com.bradevio.wanshe.model.Article;
import com.bradevio.wanshe.ui.WansheActivity;

import java.util.List;

public class AdapterArticleList extends ResListAdapter {
	FragmentHomeWansheAllList mFragment;

	public AdapterArticleList(FragmentHomeWansheAllList fragment,
			List<BaseResource> articles) {
		super(fragment.getActivity(), articles);
		this.mFragment = fragment;
	}

	/**
	 * This constructor leaves mFragment null; the click handler never reads it.
	 */
	public AdapterArticleList(Activity context, List<BaseResource> articles) {
		super(context, articles);
	}

	@Override
	public View.OnClickListener[] getClickListences() {
		View.OnClickListener[] listeners = { new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login check comes before the tag is read, so a logged-out tap never opens an
				// article.
				if (!YktApplication.get().isLogin()) {
					LoginActivity.start(mContext);
					ToastUtil.getInstance(mContext).makeText("请您先登录！");
					return;
				}
				Object obj = v.getTag();
				// Tags that are not an Article are ignored.
				if (obj != null && obj instanceof Article) {
					Article article = (Article) obj;
					WansheActivity.startArticleDetail(mContext, article);
				}
			}
		}, };
		return listeners;
	}
}
