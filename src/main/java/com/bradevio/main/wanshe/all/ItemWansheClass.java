/*
 * Builds one row of the category list and binds it to a WansheCategory. A tap broadcasts the
 * category id and records the row's position as the adapter's selected item. It then refreshes the
 * adapter so every row rebinds. Each bind compares the row's position with adapter.selectedItem,
 * which is the state the rows share, to choose between the highlighted and the normal look.
 */
package com.bradevio.main.wanshe.all;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.model.WansheCategory;

/**
 * 玩社 --> 分类列表子项
 */
public class ItemWansheClass extends BaseItem {

    private TextView tv_name;
    private TextView tv_line;
    private View mView;


    public ItemWansheClass(Context context) {
        super(context);
        init();
    }

    protected void init() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.item_wanshe_all_class, this);
        tv_name = (TextView) findViewById(R.id.item_wanshe_all_class_tv_classname);
        tv_line = (TextView) findViewById(R.id.item_wanshe_all_class_tv_line);
    }

    /**
     * A null category leaves the row as it was, including any listener and tag from an earlier
     * bind.
     */
    public void setData(final WansheCategory category, final ResListAdapter adapter) {
        if (category != null) {
            tv_name.setText(category.name);
            // The listener captures this category and adapter, and the next bind replaces it.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BroadcastManager.sendActionWansheAllListChanged(category.id);
                    // Re-drawing the whole list lets the previously selected row lose its
                    // highlight as well.
                    adapter.setSelectItem(adapter.getPosition(category));
                    adapter.notifyDataSetChanged();
                }
            });
            // For example, with selectedItem 2 the row at position 2 gets a white background and a
            // visible line. All other rows get the normal class colour and hide the line.
            if (adapter.getPosition(category) == adapter.selectedItem) {
                tv_name.setBackgroundResource(R.color.white);
                tv_line.setVisibility(View.VISIBLE);
            } else {
                tv_name.setBackgroundResource(R.color.color_nomal_wanshe_class);
                tv_line.setVisibility(View.GONE);
            }
            setTag(category);
        }
    }

    /**
     * Left empty because the click handling is set up in setData.
     */
    public void setOnClickListeners(View.OnClickListener[] clickListences) {

    }
}
