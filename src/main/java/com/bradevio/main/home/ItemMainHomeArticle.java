/*
 * Builds the home-feed row for one article. setData fills the section name, coloured by category,
 * plus the author icon, title and counts. It shows the text body only when the article has no
 * images, and it shows the top strip only for the first row of the nvshen category.
 * setContentImages then rebuilds a strip of at most three square thumbnails, each a third of the
 * available width. Each image loads asynchronously, and its completion callback hides it, scales
 * it by its shorter side or stretches it to fit, depending on its size compared with the cell.
 */
package com.bradevio.main.home;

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
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.model.Article;

import java.util.Arrays;

public class ItemMainHomeArticle extends BaseItem{
	
	private TextView tv_wanshe_name;
	private ImageView iv_author_icon;
	private TextView tv_content;
	private LinearLayout ll_top;
	private TextView tv_title;
	
	private TextView tv_support_count;
	private TextView tv_comment_count;
	
	private LinearLayout images_container;
	private String []images;
	
	public ItemMainHomeArticle(Context context) {
		super(context);
		init();
	}
	
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_main_home_article, this);
		images_container = (LinearLayout) findViewById(R.id.item_main_home_article_ll_content_images_container);
		ll_top = (LinearLayout) findViewById(R.id.item_main_home_article_ll_top);
		tv_wanshe_name = (TextView) findViewById(R.id.item_main_home_article_tv_wanshename);
		iv_author_icon = (ImageView) findViewById(R.id.item_main_home_article_iv_authoricon);
		tv_content = (TextView) findViewById(R.id.item_main_home_article_tv_content);
		tv_title = (TextView) findViewById(R.id.item_main_home_article_tv_title);
		
		tv_support_count = (TextView) findViewById(R.id.item_main_home_article_tv_supportcount);
		tv_comment_count = (TextView) findViewById(R.id.item_main_home_article_tv_commentcount);
	}
	
	public void setData(final Article article,int position){
		tv_wanshe_name.setText(article.section_name);
		setWahsheColor(article);
		ImageLoaderController.getInstance(getContext()).displayImage(article.author_logo, iv_author_icon, null);
		// article.images has its length read directly, so it must not be null when it reaches this
		// method.
		if(article.images.length == 0){
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(FaceConversionUtil.getInstace().getExpressionString(getContext(), article.content));
		}else {
			tv_content.setVisibility(View.GONE);
		}
		// position is the row index, so only the first row can show the top strip.
		if(position == 0 && article.section_category == Constants.section_category_nvshen){
			ll_top.setVisibility(View.VISIBLE);
		}else{
			ll_top.setVisibility(View.GONE);
		}
		tv_title.setText(article.title);
		// Counts are turned into strings because setText with an int would look the number up as a
		// string resource id.
		tv_support_count.setText(""+article.support_num);
		tv_comment_count.setText(""+article.comment_num);
		
		setContentImages(article.images);
	}
	
	/**
	 * Each known category gets a fixed colour, and any other category falls through to the last
	 * colour.
	 */
	private void setWahsheColor(Article article){
		if(article.section_category == Constants.section_category_match){
			tv_wanshe_name.setTextColor(Color.parseColor("#384d2e"));
		}else if(article.section_category == Constants.section_category_bagua){
			tv_wanshe_name.setTextColor(Color.parseColor("#201631"));
		}else if(article.section_category == Constants.section_category_game){
			tv_wanshe_name.setTextColor(Color.parseColor("#b9c933"));
		}else if(article.section_category == Constants.section_category_benefit){
			tv_wanshe_name.setTextColor(Color.parseColor("#d1a155"));
		}else if(article.section_category == Constants.section_category_school){
			tv_wanshe_name.setTextColor(Color.parseColor("#885736"));
		}else if(article.section_category == Constants.section_category_nvshen){
			tv_wanshe_name.setTextColor(Color.parseColor("#ef5b59"));
		}else {
			tv_wanshe_name.setTextColor(Color.parseColor("#e8ada7"));
		}
	}
	
	private void setContentImages(String[] images){
		this.images = images;
		// Old thumbnails are removed first so views from a previous setData call don't pile up
		// when the row is bound again.
		images_container.removeAllViews();
		displayImage();
	}
	
	private void displayImage(){
		if(images != null){
			if(images.length > 3){
				// Extra URLs are dropped: five images become the first three.
				images = Arrays.copyOfRange(images, 0, 3);
			}
			if(images.length > 0){
				// Example: with a 1080px screen and 36dp at 108px, cw is 1080 - 108 - 30 = 942 and
				// each cell is 314px square, plus 4px margin on each side.
				int cw = DeviceInfo.getCurrentScreenWidth(getContext()) - Utils.dip2px(getContext(), 36) - 30;
				int w = cw/3;
				// One params object is shared by every thumbnail, since all cells have the same
				// size.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,w);
				params.leftMargin = 4;
				params.rightMargin = 4;
				for(int i = 0;i < images.length; i++){
					ImageView iv = new ImageView(getContext());
					iv.setLayoutParams(params);
					// MATRIX draws the bitmap unscaled from the top-left corner, and the load
					// callback may switch this to FIT_XY.
					iv.setScaleType(ImageView.ScaleType.MATRIX); 
					iv.setBackgroundColor(Color.parseColor("#EFEFEF"));
					loadingImage(iv, images[i],i);
					images_container.addView(iv);
				}
			}
		}
	}
	
	private void loadingImage(final ImageView iv,String url,final int position){
		ImageLoaderController.getInstance(getContext()).displayArticleImage(url, iv, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					int w = loadedImage.getWidth();
					int h = loadedImage.getHeight();
					// The limits are the cell size set in displayImage, for example 314 by 314.
					int limit_w = view.getLayoutParams().width;
					int limit_h = view.getLayoutParams().height;
					// An image under 100px on either side, such as 80x200, is hidden.
					if(w < 100 || h < 100){
						iv.setVisibility(View.GONE);
						iv.setImageBitmap(loadedImage);
					}else{
						if(w >= limit_w && h>= limit_h){
							
						}else{
							// An image smaller than the cell on either side is stretched to fill
							// the square: a 200x150 image becomes 314x314.
							if(w > h){
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
							}else {
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
							}
						}
						if(w >= limit_w && h>= limit_h){
							// 按较短边计算缩放比例
							if(w > h){
								float scale = (float)limit_h / h;
								Matrix matrix = new Matrix();
								matrix.postScale(scale, scale);
								Bitmap resizeBmp = Bitmap.createBitmap(loadedImage,0,0,w,h,matrix,true);
								iv.setImageBitmap(resizeBmp);
							}else {
								float scale = (float)limit_w / w;
								Matrix matrix = new Matrix();
								matrix.postScale(scale, scale);
								Bitmap resizeBmp = Bitmap.createBitmap(loadedImage,0,0,w,h,matrix,true);
								iv.setImageBitmap(resizeBmp);
							}
						}else {
							iv.setImageBitmap(loadedImage);
						}
					}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
}
