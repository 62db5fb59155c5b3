/*
 * Shows the list of section categories. loadData fetches them through
 * NetworkController.getWansheCategories, replaces the shared mData in place and refreshes
 * AdapterWansheAllClassList, whose row clicks broadcast the chosen category. An error only shows a
 * toast and leaves the old rows.
 */
package com.bradevio.main.wanshe.all;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bradevio.R;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.BaseResource;
import com.bradevio.model.WansheCategory;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentHomeWansheAllClass extends TabFragment implements View.OnClickListener {

    private List<BaseResource>  mData;
    private ListView mListView;
    private AdapterWansheAllClassList mAdapter;
    private View mView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_fragment_home_wanshe_all_class, null);
        return mView;
    }

    @Override
    protected void initVariable() {
        mData = new ArrayList<BaseResource>();
        // The adapter wraps the same mData list that loadData refills, and it has to exist before
        // initLayout attaches it.
        mAdapter = new AdapterWansheAllClassList(mContext, mData);
    }

    @Override
    protected void initLayout() {
        mListView = (ListView) mView.findViewById(R.id.layout_fragment_home_wanshe_all_class_lv);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void loadData() {
        // null is passed for the parameter map, so no extra parameters are added here.
        NetworkController.getInstance().getWansheCategories(null,new NetworkCallBack() {
            @Override
            public void response(String response) {
                List<WansheCategory> wansheCategory = WansheCategory.parser(response);
                // A null parse keeps the previous rows, but the adapter is notified either way.
                if (wansheCategory != null) {
                    mData.clear();
                    mData.addAll(wansheCategory);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(int errorCode, String errorLog) {
                ToastUtil.getInstance(mContext).makeText(errorLog);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
        default:
            break;
        }
    }

}
