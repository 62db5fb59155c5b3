/*
 * Manages the images attached to an article being posted: a grid of thumbnails followed by a
 * trailing "plus" tile, with each image uploaded as PNG as soon as it is added. The selection
 * lives in the static Bimp.tempSelectBitmap, which the album and gallery activities edit. On every
 * onResume, loading() posts message 1 to handler, and addAllImages rebuilds mData from that list
 * through addImage. mUploading counts pending uploads. getImages includes only images whose upload
 * returned a url, so a caller can check isUploading before posting.
 */
package com.bradevio.wanshe.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.bradevio.R;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.BaseResource;
import com.bradevio.net.API;
import com.bradevio.net.FileUpLoaderController;
import com.bradevio.net.model.UploadResponse;
import com.bradevio.utils.ToastUtil;
import com.bradevio.wanshe.adapter.AdapterArticleImages;
import com.bradevio.wanshe.model.ArticleImage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送文章界面 图片
 * 
 * 
 */
public class FragmentPostArticleImages extends TabFragment {
	private PublishArticleActivity mPublishArticleActivity;

	public void setPublishArticleActivity(PublishArticleActivity activity) {
		this.mPublishArticleActivity = activity;
	}

	/**
	 * The inflated root, hidden until the first image arrives and hidden again when the selection
	 * empties.
	 */
	private View mLayout;
	private GridView mGridView;
	private LoadingTextDialog mLoadingDialog;
	private List<BaseResource> mData;
	private AdapterArticleImages mAdapter;

	private TextView tv_count;
	/** Uploads started and not yet answered. */
	private int mUploading = 0;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.layout_fragment_wanshe_article_post_image, null);

		return mLayout;
	}

	@Override
	protected void initLayout() {
		mLoadingDialog = new LoadingTextDialog(mContext);

		tv_count = (TextView) mLayout.findViewById(R.id.layout_youba_fragment_article_post_image_tv_count);

		mGridView = (GridView) mLayout.findViewById(R.id.layout_youba_fragment_article_post_image_gv);
		// Relies on initVariable having already created mAdapter.
		mGridView.setAdapter(mAdapter);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The plus tile sits after all selected images, so a position equal to their count
				// opens the album. Any other position opens the gallery at that index.
				if (position == Bimp.tempSelectBitmap.size()) {
					showPhoto();
				} else {
					Intent intent = new Intent(getActivity(), GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		mLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initVariable() {
		mData = new ArrayList<BaseResource>();

		mAdapter = new AdapterArticleImages(this, mData);
	}

	@Override
	protected void loadData() {
	}

	/**
	 * Appends "&images[]=url" for each image with a url, skipping the plus tile and unfinished
	 * uploads. For example "a=1" with two uploaded images becomes "a=1&images[]=u1&images[]=u2".
	 * The urls are not encoded.
	 */
	public String getImages(String params) {
		StringBuilder sb = new StringBuilder();
		if (mData != null) {
			for (int i = 0; i < mData.size(); i++) {
				ArticleImage ai = (ArticleImage) mData.get(i);
				if (!TextUtils.isEmpty(ai.url)) {
					sb.append("&");
					sb.append("images[]=");
					sb.append(ai.url);
				}
			}
		}
		return params + sb.toString();
	}

	/**
	 * True while an upload has not been answered, so its image has no url yet.
	 */
	public boolean isUploading() {
		return mUploading > 0;
	}

	/**
	 * 添加图片
	 */
	public void addImage(Bitmap photo) {
		// The first image creates the plus tile and reveals the grid.
		if (mData != null && mData.size() == 0) {
			ArticleImage s = new ArticleImage();
			s.isPlus = true;
			mData.add(s);
			mAdapter.notifyDataSetChanged();
			mLayout.setVisibility(View.VISIBLE);
		}

		// Nine images plus the tile make ten entries. The tile is dropped so the tenth image takes
		// its place. With ten real images, any further image is ignored.
		if (mData != null && mData.size() == 10) {
			ArticleImage ar = (ArticleImage) mData.get(9);
			if (!ar.isPlus) {
				return;
			}
			mData.remove(9);
			mAdapter.notifyDataSetChanged();
		}
		
		setPicToView(photo);

	}

	private void setPicToView(Bitmap photo) {
		if (photo != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so Bitmap.compress ignores the quality value 30.
			photo.compress(Bitmap.CompressFormat.PNG, 30, stream);
			
			ArticleImage ar = new ArticleImage();
			ar.bitmap = photo;
			// Before the plus tile, or last once the tile has been dropped for the tenth image.
			mData.add(((ArticleImage) mData.get(mData.size() - 1)).isPlus ? mData.size() - 1 : mData.size(), ar);
			mAdapter.notifyDataSetChanged();
			checkImageCount();
			
			// The bytes are read after compression, and the ArticleImage travels with the upload
			// so its url can be filled in later.
			byte[] image_byte = stream.toByteArray();
			uploadImage(ar, image_byte);
		}

	}
	
	public void checkImageCount() {
		if (mData != null) {
			int count = 0;
			for (BaseResource br : mData) {
				ArticleImage ai = (ArticleImage) br;
				if (!ai.isPlus) {
					count++;
				}
			}
			tv_count.setText(count + "");
		}
	}

	private void uploadImage(final ArticleImage ar,final byte[] imageByte) {
		if (imageByte != null) {
			// Counted up before the request. Each of onError and onComplete counts down once.
			mUploading++;
			FileUpLoaderController.getInstance(mContext).upLoadImage(API.uploadImage, imageByte, new FileUpLoaderController.OnUpLoadCallBack() {
			

				@Override
				public void onError(String error) {
					mUploading--;
					mLoadingDialog.dismiss();
					// Above 10*1024*1024 bytes (10485760) the size message is shown, otherwise a
					// generic failure. The image stays in the grid without a url, so getImages
					// skips it.
					if (imageByte.length>10*1024*1024) {
						ToastUtil.getInstance(mContext).makeText("图片不能大于10M");
					} else {
						ToastUtil.getInstance(mContext).makeText("图片上传失败");
					}
				}

				@Override
				public void onComplete(String response) {
					mUploading--;
					mLoadingDialog.dismiss();
					UploadResponse ur = UploadResponse.parser(response);
					if (ur == null) {
						ToastUtil.getInstance(mContext).makeText("图片上传失败");
					} else if (ur.success) {
						// The url is written onto the object that sits in mData, which is where
						// getImages reads it.
						ar.url = ur.url;
					} else {
						ToastUtil.getInstance(mContext).makeText(ur.message);
					}
				}

				@Override
				public void onStart() {
					mLoadingDialog.show();
					mLoadingDialog.setTitle("图片上传中...");
				}
			});
		}
	}

	/**
	 * 打开图片库
	 */
	public void showPhoto() {
		Intent intent = new Intent(getActivity(), AlbumActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-syncs with the shared selection each time the screen returns, for example from
		// AlbumActivity.
		loading();
	}

	public void loading() {
		new Thread(new Runnable() {
			public void run() {
				int size = Bimp.tempSelectBitmap.size();
				// With nothing selected the message is sent too, so the grid is emptied.
				if (size > 0) {
					// Bimp.max goes up by one when it differs from size, then is raised to size if
					// at or below it. For example max 2 with size 5 becomes 3, then 5, while max 7
					// becomes 8 and stays there.
					if (Bimp.max != size) {
						Bimp.max += 1;
					}
					if (Bimp.max <= size) {
						Bimp.max = size;
					}
					Message message = new Message();
					message.what = 1;
					// The worker thread only posts. The handler was created with the fragment, so
					// addAllImages runs on that thread's looper and not on the worker thread.
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				addAllImages();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 添加所有图片
	 */
	private void addAllImages() {
		List<ImageItem> imgList = Bimp.tempSelectBitmap;
		// The list is rebuilt from scratch, so every selected bitmap goes through addImage again,
		// including a new upload. With none left the grid is hidden as before the first image.
		mData.clear();
		if (imgList.isEmpty()) {
			mAdapter.notifyDataSetChanged();
			mLayout.setVisibility(View.GONE);
		}

		// Selected images beyond ten are dropped by addImage's limit.
		for (ImageItem imageItem : imgList) {
			addImage(imageItem.getBitmap());
		}
		
	}

}
