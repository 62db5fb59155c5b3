/*
 * Acts as the frame of the screen that lists every section. It only sets the header title and
 * shows a back button that finishes the hosting activity; initVariable and loadData do nothing.
 */
package com.bradevio.main.wanshe.all;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.fragment.TabFragment;
import com.bradevio.utils.Utils;

/**
 * 首页查看更多玩社
 */
public class FragmentHomeWansheAll extends TabFragment implements View.OnClickListener {


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_home_wanshe_all, null);
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initLayout() {
        ((TextView) mLayout.findViewById(R.id.include_head_papel_title)).setText("所有玩社");
        // The back button is wired to this fragment's onClick, which ends the whole activity.
        mLayout.findViewById(R.id.include_head_papel_back).setOnClickListener(this);
        mLayout.findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // A click that Utils.isFastDoubleClick flags is dropped, so a quick double tap cannot
        // finish the activity twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.include_head_papel_back:
                // finish() closes the activity, not just this fragment.
                mContext.finish();
                break;
            default:
                break;
        }
    }

}
