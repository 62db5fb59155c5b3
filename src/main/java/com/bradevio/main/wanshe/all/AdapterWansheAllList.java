/*
 * Drives the rows of the all-sections list. Listener 0 joins or leaves the tapped section through
 * the owning FragmentHomeWansheAllList, and listener 1 opens that section's article list. Both
 * require a login and read the Section from the tapped view's tag.
 */
package com.bradevio.main.wanshe.all;

import android.view.View;

import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Section;
import com.bradevio.wanshe.ui.WansheActivity;

import java.util.List;

public class AdapterWansheAllList extends ResListAdapter {

    private FragmentHomeWansheAllList mFragmentSectionList;

    public AdapterWansheAllList(FragmentHomeWansheAllList fragment, List<BaseResource> resList) {
        // The context comes from the fragment's mContext, so the fragment must already have it
        // when the adapter is built in initVariable.
        super(fragment.mContext, resList);
        mFragmentSectionList = fragment;
    }

    @Override
    public View.OnClickListener[] getClickListences() {
        View.OnClickListener[] listeners = new View.OnClickListener[2];
        listeners[0] = new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                joinYouBa(v);
            }
        };
        listeners[1] =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpArticleList(v);
            }
        };
        return listeners;
    }

    private void jumpArticleList(View v) {
        // A logged-out user goes to LoginActivity and the tap does nothing else.
        if(!YktApplication.get().isLogin()){
            LoginActivity.start(mContext);
        } else {
            Object obj = v.getTag();
            if(obj != null){
                // The cast assumes the tag is a Section, as ItemWanshe.setData sets it; any other
                // non-null tag would throw ClassCastException.
                Section section = (Section) obj;
                WansheActivity.startArticleList(mContext,section);
            }
        }
    }

    /**
     * 加入有吧 或者取消有吧
     */
    private void joinYouBa(View v) {
        if(!YktApplication.get().isLogin()){
            LoginActivity.start(mContext);
        } else {
            Object obj = v.getTag();
            if(obj != null){
                Section section = (Section) obj;
                // The request, its loading dialog and the isLoading guard are all handled by the
                // fragment.
                mFragmentSectionList.collectOrNot(section);
            }
        }
    }
}
