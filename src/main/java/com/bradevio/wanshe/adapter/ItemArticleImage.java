/*
 * Tile in the post-image grid. It shows either a picked bitmap with a delete control, or an empty
 * "plus" tile with an add control. Both controls carry the ArticleImage as their tag, which the
 * adapter's handlers read back.
 */
package com.bradevio.wanshe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.wanshe.model.ArticleImage;

public class ItemArticleImage extends BaseItem {
    private ImageView iv;
    private View delete, add;

    public ItemArticleImage(Context context) {
        super(context);
        init();
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_youba_article_image, this);
        iv = (ImageView) findViewById(R.id.item_youba_article_image_iv);
        delete = findViewById(R.id.item_youba_article_image_delete);
        add = findViewById(R.id.item_youba_article_image_add);
    }

    /**
     * A null image leaves the tile unchanged.
     */
    public void setData(ArticleImage image) {
        if (image != null) {
            if (image.bitmap != null) {
                iv.setImageBitmap(image.bitmap);
            }
            // Both controls are tagged whatever the tile type, so whichever control is visible
            // hands the handler this image.
            add.setTag(image);
            delete.setTag(image);
            if (image.isPlus) {
                delete.setVisibility(GONE);
                add.setVisibility(VISIBLE);
                // The plus tile clears the picture, overriding any bitmap set above, so a recycled
                // tile shows no stale image.
                iv.setImageBitmap(null);
            } else {
                add.setVisibility(GONE);
                delete.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Index 0 goes to add and index 1 to delete, matching the order AdapterArticleImages builds.
     */
    public void setOnClickListeners(View.OnClickListener[] listner) {
        add.setOnClickListener(listner[0]);
        delete.setOnClickListener(listner[1]);
    }
}
