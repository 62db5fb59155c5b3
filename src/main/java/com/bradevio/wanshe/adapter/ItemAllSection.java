/*
 * Row view for a section in a list. It inflates item_youba into itself and fills it from a
 * Section: the logo, name, member and gift counts, a join button and a game-type label. The click
 * handlers are attached separately by setOnClickListeners, with the row taking one handler and the
 * join button the other.
 */
package com.bradevio.wanshe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.Section;
import com.bradevio.net.ImageLoaderController;

public class ItemAllSection extends BaseItem {

    public ItemAllSection(Context context) {
        super(context);
        init();
    }

    private ImageView iv_icon;
    private TextView tv_title, tv_info, tv_join, tv_type;

    @Override
    protected void init() {
        item = LayoutInflater.from(getContext()).inflate(R.layout.item_youba, this);
        iv_icon = (ImageView) findViewById(R.id.item_youba_iv_icon);
        tv_title = (TextView) findViewById(R.id.item_youba_tv_name);
        tv_info = (TextView) findViewById(R.id.item_youba_tv_info);
        tv_join = (TextView) findViewById(R.id.item_youba_tv_join);
        tv_type = (TextView) findViewById(R.id.item_youba_tv_type);
    }

    public void setData(Section section) {
        iv_icon.setTag(section.logo);
        tv_title.setText(section.section_name);
        // Counts are joined with fixed labels, e.g. user_num 12 and gift_num 3 give "12入住  3礼包".
        tv_info.setText(section.user_num + "入住" + "  " + section.gift_num + "礼包");
        // Only status 1 marks the section as joined; the selected state lets the button's drawable
        // reflect it.
        if (section.status == 1) {
            tv_join.setText("已入住");
            tv_join.setSelected(true);
        } else {
            tv_join.setText("入住");
            tv_join.setSelected(false);
        }
        String type;
        // Codes 1, 2 and 3 each get their own label; 9 and every unknown code fall to the same
        // "其他" label.
        switch (section.game_type) {
            case 1:
                type = "端游";
                break;
            case 2:
                type = "页游";
                break;
            case 3:
                type = "手游";
                break;
            case 9:
                type = "其他";
                break;
            default:
                type = "其他";
                break;
        }

        tv_type.setText(type);

        // The tag was set to section.logo at the start of setData, so this check passes for any
        // non-null logo.
        if (section.logo.equals(iv_icon.getTag())) {
            ImageLoaderController.getInstance(getContext()).displayImage(section.logo, iv_icon, null);
        }
    }

    public void setOnClickListeners(View.OnClickListener[] clickListences) {
        // The whole row gets listener 1 and the join button listener 0. The join view is also
        // stored on the row under its own id, so a handler can reach it from the row.
        setOnClickListener(clickListences[1]);
        setTag(R.id.item_youba_tv_join, tv_join);
        tv_join.setOnClickListener(clickListences[0]);
    }
}
