/*
 * Gives ResListAdapter one click handler, which opens the article list for the Section stored in
 * the clicked view's tag through WansheActivity.startArticleList.
 */
package com.bradevio.main.home;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Section;
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.ui.WansheActivity;

import java.util.List;

public class AdapterMatch extends ResListAdapter {
    public AdapterMatch(Activity context, List<BaseResource> resList) {
        super(context, resList);
    }

    @Override
    public View.OnClickListener[] getClickListences() {
        View.OnClickListener[] clickListeners = {new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();

                // A click is dropped when the tag is missing or when Utils.isFastDoubleClick()
                // flags it; any non-null tag must be a Section, or the cast throws.
                if (obj != null && !Utils.isFastDoubleClick()) {
                    Section model = (Section) obj;

                    WansheActivity.startArticleList(mContext, model);
                }
            }
        }};

        return clickListeners;
    }
}
