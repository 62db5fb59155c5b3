/*
 * Builds one row of the club list by inflating its layout into itself and binding a Section to an
 * icon, name, note, member count and join button. The join button's selected state mirrors whether
 * the user has joined. Both the row and the join button carry the Section as their tag, so the
 * shared click listeners passed in afterwards can recover which club was tapped.
 */
package com.bradevio.main.wanshe.all;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.Section;
import com.bradevio.net.ImageLoaderController;

/**
 * 玩社列表子项
 */
public class ItemWansheAllList extends BaseItem {

    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_collect_count;
    private TextView tv_join;

    public ItemWansheAllList(Context context) {
        super(context);
        init();
    }

    protected void init() {
        // Inflating with this as the root attaches the layout's children to this row, so the
        // findViewById calls below search them; the returned view is kept in the inherited item
        // field.
        item = LayoutInflater.from(getContext()).inflate(R.layout.item_main_wanshe, this);
        iv_icon = (ImageView)findViewById(R.id.item_main_wanshe_iv_icon);
        tv_name = (TextView)findViewById(R.id.item_main_wanshe_tv_name);
        tv_desc = (TextView)findViewById(R.id.item_main_wanshe_tv_desc);
        tv_collect_count = (TextView)findViewById(R.id.item_main_wanshe_tv_collect_count);
        tv_join = (TextView)findViewById(R.id.item_main_wanshe_tv_join);
    }

    public void setData(Section section) {
        ImageLoaderController.getInstance(getContext()).displayImage(section.logo, iv_icon, null);
        tv_name.setText(section.section_name);
        tv_desc.setText(section.note);
        // Concatenating with an empty string turns the count into text before it reaches setText.
        tv_collect_count.setText("" + section.user_num);
        // The join button is made visible on every bind, whatever its earlier state was.
        tv_join.setVisibility(View.VISIBLE);
        // status 1 means the user has already joined
        if (section.status == 1) {
            tv_join.setSelected(true);
        } else {
            tv_join.setSelected(false);
        }
        // Tags let a listener shared by all rows read the bound Section from the clicked view.
        tv_join.setTag(section);
        setTag(section);
    }

    /**
     * clickListences[0]: join button, clickListences[1]: the whole item
     */
    public void setOnClickListeners(View.OnClickListener[] clickListences) {
        // The array must hold at least two listeners, or indexing throws
        // ArrayIndexOutOfBoundsException.
        setOnClickListener(clickListences[1]);
        tv_join.setOnClickListener(clickListences[0]);

    }
}
