/*
 * Renders one row of the user's article list: constructing it inflates the item layout into the
 * view and caches its title, time and icon views, and setData fills them from an Article.
 */
package com.bradevio.user.articles;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.utils.TimeUtils;
import com.bradevio.wanshe.model.Article;

public class ItemMyArticle extends BaseItem {

    private TextView tv_title;
    private TextView tv_time;
	private ImageView iv_logo;
	
	public ItemMyArticle(Context context) {
        super(context);

        init();
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_my_article, this);

        tv_time = (TextView) findViewById(R.id.item_my_article_tv_time);
        tv_title = (TextView) findViewById(R.id.item_my_article_tv_title);
        iv_logo = (ImageView) findViewById(R.id.item_my_article_iv_icon);

    }

    /**
     * A null article leaves the row showing whatever it held before.
     */
    public void setData(Article data) {
        if (data == null) {
            return;
        }
        
        tv_title.setText(data.title);
        // The 1000L factor forces long arithmetic, so a large create_time cannot overflow int.
        tv_time.setText(TimeUtils.calculateTimeWithLong(data.create_time*1000L));
        // Rows with no logo hide the icon so it takes no space.
        if (!TextUtils.isEmpty(data.section_logo)) {
        	iv_logo.setVisibility(View.VISIBLE);
        	ImageLoaderController.getInstance(getContext()).displayArticleImage(data.section_logo, iv_logo, null);
        }else{
        	iv_logo.setVisibility(View.GONE);
        }
    }

}
