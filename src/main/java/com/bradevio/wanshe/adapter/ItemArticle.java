/*
 * Row view for an article in a feed. setData fills in the author, the title, the content with
 * emoticons converted, the counts, a relative time, the avatar and a role badge, then rebuilds a
 * strip of at most three square thumbnails. Each thumbnail loads asynchronously. When its bitmap
 * arrives, the loader callback decides whether to hide, stretch or scale it, and wires a tap to
 * open the full picture viewer at that index. The strip is cleared before each rebuild, so a
 * recycled row never keeps the previous article's images.
 */
package com.bradevio.wanshe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvinex.face.FaceConversionUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.utils.Constants;
import com.bradevio.utils.DeviceInfo;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.model.Article;
import com.bradevio.wanshe.ui.PictureActivity;

import java.util.Arrays;

public class ItemArticle extends BaseItem {
    public ItemArticle(Context context) {
        super(context);
        init();
    }

    private ImageView iv_icon_ava;
    private TextView tv_name, tv_content, tv_title, tv_time, tv_comment_count, tv_support_count;
    private ImageView iv_icon_userrole;
    private LinearLayout images_container;
    /**
     * These are the URLs shown in the strip, cut to at most three, and also the list handed to the
     * picture viewer on tap.
     */
    private String[] images;

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_youba_article, this);
        iv_icon_ava = (ImageView) findViewById(R.id.item_youba_article_iv_ava);
        iv_icon_userrole = (ImageView) findViewById(R.id.item_youba_article_iv_userrole);
        images_container = (LinearLayout) findViewById(R.id.item_youba_article_ll_content_images_container);
        tv_name = (TextView) findViewById(R.id.item_youba_article_tv_name);
        tv_content = (TextView) findViewById(R.id.item_youba_article_tv_content);
        tv_title = (TextView) findViewById(R.id.item_youba_article_tv_title);
        tv_time = (TextView) findViewById(R.id.item_youba_article_tv_time);
        tv_comment_count = (TextView) findViewById(R.id.item_youba_article_tv_comment_count);
        tv_support_count = (TextView) findViewById(R.id.item_youba_article_tv_support_count);
    }

    public void setData(Article article) {
        tv_name.setText(article.author);
        tv_content.setText(FaceConversionUtil.getInstace().getExpressionString(getContext(), article.content));
        tv_title.setText(article.title);
        tv_comment_count.setText(article.comment_num + "");
        tv_support_count.setText(article.support_num + "");
        // create_time is in seconds. The long multiply keeps large values from overflowing int;
        // 1,500,000,000 × 1000 is far beyond the int range.
        tv_time.setText(TimeUtils.calculateTimeWithLong(article.create_time * 1000L));

        ImageLoaderController.getInstance(getContext()).displayImage(article.author_logo, iv_icon_ava, null);
        // The badge shows only for that one role constant and is hidden for every other role.
        if (article.user_role == Constants.userrole_nvshen) {
            iv_icon_userrole.setVisibility(VISIBLE);
        } else {
            iv_icon_userrole.setVisibility(GONE);
        }

        setContentImages(article.images);
    }

    private void setContentImages(String[] images) {
        this.images = images;
        // ① 首先移除，因为有可能本来有图片，现在没了，就没重置了
        images_container.removeAllViews();
        // ② 再加载
        displayImage();
    }

    private void displayImage() {
        // With null images the container has already been emptied, so the row shows no thumbnails.
        if (images == null) {
            return;
        }
        if (images.length > 3) {
            // Only the first three URLs are kept, and the field itself is replaced, so the viewer
            // also receives just those three.
            images = Arrays.copyOfRange(images, 0, 3);
        }
        if (images.length > 0) {
            // The 30 px matches three tiles with 5 px margins on each side. For example, a 1080 px
            // screen where 36 dp is 108 px gives 1080 − 108 − 30 = 942, so each square tile is 314
            // px.
            int cw = DeviceInfo.getCurrentScreenWidth(getContext()) - Utils.dip2px(getContext(), 36.0F) - 30;
            int w = cw / 3;
            // A single params object is shared by all tiles, so they are all w × w.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            params.leftMargin = 5;
            params.rightMargin = 5;
            for (int i = 0; i < images.length; i++) {
                ImageView iv = new ImageView(getContext());
                iv.setLayoutParams(params);
                // MATRIX draws the bitmap unscaled from the top-left corner. The load callback
                // later either switches small images to FIT_XY or supplies a bitmap pre-scaled to
                // the tile.
                iv.setScaleType(ImageView.ScaleType.MATRIX);
                iv.setBackgroundColor(Color.parseColor("#EFEFEF"));// 设置背景色

                // The index is passed along so a tap opens the viewer on this same image.
                loadingImage(iv, images[i], i);
                images_container.addView(iv);
            }
        }
    }

    private void loadingImage(final ImageView iv, String url, final int position) {
        ImageLoaderController.getInstance(getContext()).displayArticleImage(url, iv,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The limits are the thumbnail's square width w from its layout params,
                        // known even when a cached image completes before the view is laid out.
                        int w = loadedImage.getWidth();
                        int h = loadedImage.getHeight();
                        int limit_w = view.getLayoutParams().width;
                        int limit_h = view.getLayoutParams().height;

                        // Every completed load gets a tap handler, including images that the next
                        // check hides.
                        iv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PictureActivity.start(getContext(), images, position);
                            }
                        });
                        // An image under 100 px in either dimension is hidden; the tile collapses
                        // and takes no space in the strip.
                        if (w < 100 || h < 100) {// 低于100宽或者高，舍弃
                            iv.setVisibility(GONE);
                            iv.setImageBitmap(loadedImage);
                            return;
                        }
                        // An image of at least 100 px that is still smaller than the tile on
                        // either side is stretched to fill the square, without keeping its aspect
                        // ratio.
                        if (w < limit_w || h < limit_h) {// 低于限定宽或者高，放大
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);// 拉伸
                            iv.setImageBitmap(loadedImage);
                            return;
                        }
                        if (w >= limit_w && h >= limit_h) {
                            // 此情况适合加载。必须两者都要大于指定的宽高
                            // 分情况特殊处理，看哪边更大
                            float scale = 1;
                            // The scale makes the shorter side exactly the tile size, and the
                            // longer side overflows and is cropped by MATRIX. For example, 800×600
                            // with a 314 px tile scales by 314/600 ≈ 0.52 to about 419×314, and
                            // the left 314 columns show.
                            if (w > h) {
                                scale = (float) limit_h / (float) h;
                            } else {
                                scale = (float) limit_w / (float) w;
                            }
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            // Filtering is enabled for a smoother scaled copy. The view shows this
                            // new bitmap, not the loaded one.
                            Bitmap resizeBmp = Bitmap.createBitmap(loadedImage, 0, 0, w, h, matrix, true);
                            iv.setImageBitmap(resizeBmp);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }
}
