/*
 * Supplies ResListAdapter with one click handler for home-page article rows. A logged-out user is
 * sent to LoginActivity with a toast; a logged-in user opens the Article stored in the clicked
 * view's tag through WansheActivity.startArticleDetail. Both constructors pass the Activity and
 * the list on to ResListAdapter, but only the fragment-based one keeps the fragment.
 */
package com.bradevio.main.home;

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

public class AdapterMainHomeArticleList extends ResListAdapter {

    FragmentHomeWansheAllList mFragment;

    public AdapterMainHomeArticleList(FragmentHomeWansheAllList fragment, List<BaseResource> articles) {
        super(fragment.getActivity(), articles);
        mFragment = fragment;
    }

    /**
     * FragmentMainHome uses this constructor with its own context; mFragment stays null on this
     * path.
     */
    public AdapterMainHomeArticleList(Activity context, List<BaseResource> articles) {
        super(context, articles);
    }

    @Override
    public View.OnClickListener[] getClickListences() {
        View.OnClickListener[] listeners = {
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!YktApplication.get().isLogin()) {
                            LoginActivity.start(mContext);
                            ToastUtil.getInstance(mContext).makeText("请您先登录！");
                        } else {
                            Object obj = v.getTag();
                            // A tag that is null or not an Article is ignored, so the click does
                            // nothing.
                            if (obj != null && obj instanceof Article) {
                                Article article = (Article) obj;
                                WansheActivity.startArticleDetail(mContext, article);
                            }
                        }
                    }
                },
        };
        return listeners;
    }
}
