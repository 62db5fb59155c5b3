/*
 * Holds one entry of an article image list, tagged DT_LIST_Article_Image, with a url, a Bitmap and
 * an isPlus flag that starts false.
 */
package com.bradevio.wanshe.model;

import android.graphics.Bitmap;

import com.bradevio.adapter.binder.DataType;
import com.bradevio.model.BaseResource;

public class ArticleImage extends BaseResource{
	private static final long serialVersionUID = 1L;
	public String url;
	public boolean isPlus = false;
	public Bitmap bitmap;
	public ArticleImage(){
		this.dataType = DataType.DT_LIST_Article_Image;
	}
}
