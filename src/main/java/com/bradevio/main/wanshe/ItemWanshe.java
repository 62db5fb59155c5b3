/*
 * Binds one section to a row view: logo, name, note and member count, plus a join button that is
 * visible only while the section's status is 0. setData stores the section as the tag of both the
 * row and the join button, and the listeners given to setOnClickListeners read it back to know
 * which section was tapped.
 */
package com.bradevio.main.wanshe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.Section;
import com.bradevio.net.ImageLoaderController;

public class ItemWanshe extends BaseItem {

    private ImageView iv_icon;
    private TextView tv_name, tv_desc, tv_collect_count,tv_join;
    private ImageView iv_collect_icon;

    public ItemWanshe(Context context) {
        super(context);
        init();
    }

    @Override
    protected void init() {
        // Inflated with this as the root, so the views attach to the item itself and the
        // findViewById calls below find them.
        item = LayoutInflater.from(getContext()).inflate(R.layout.item_main_wanshe,this);
        iv_icon = (ImageView) findViewById(R.id.item_main_wanshe_iv_icon);
        iv_collect_icon = (ImageView) findViewById(R.id.item_main_wanshe_iv_collect_icon);
        tv_name = (TextView) findViewById(R.id.item_main_wanshe_tv_name);
        tv_desc = (TextView) findViewById(R.id.item_main_wanshe_tv_desc);
        tv_collect_count = (TextView) findViewById(R.id.item_main_wanshe_tv_collect_count);
        tv_join = (TextView) findViewById(R.id.item_main_wanshe_tv_join);
    }

    public void setData(Section section) {
        ImageLoaderController.getInstance(getContext()).displayImage(section.logo, iv_icon,null);
        tv_name.setText(section.section_name);
        tv_desc.setText(section.note);
        // Building a string keeps a numeric count from reaching the resource-id overload of
        // setText.
        tv_collect_count.setText(""+section.user_num);
        //是否收藏图标
        if(section.status == 0){
            tv_join.setVisibility(View.VISIBLE);
        } else {
            tv_join.setVisibility(View.GONE);
        }
        tv_collect_count.setVisibility(View.VISIBLE);
        iv_collect_icon.setVisibility(View.VISIBLE);
        // Both tags are needed because the join listener and the row listener receive different
        // views.
        tv_join.setTag(section);
        setTag(section);
    }

    /**
     * The array needs at least two entries; a shorter one throws ArrayIndexOutOfBoundsException on
     * index 1.
     */
    public void setOnClickListeners(View.OnClickListener[] clickListences) {
        //0:加入 1：点击事件 
        setOnClickListener(clickListences[1]);
        tv_join.setOnClickListener(clickListences[0]);
    }
}
