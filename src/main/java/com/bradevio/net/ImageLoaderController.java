/*
 * Wraps the Universal Image Loader singleton with one app-wide configuration and five fixed sets
 * of display options, so each screen picks a loading style by calling one display method.
 * getInstance builds the controller once from the application context. The constructor first
 * initialises the shared ImageLoader with a disk cache in the app's own cache directory, then
 * prepares the option sets. Each display method passes the url, view and listener to that shared
 * loader together with its own option set.
 */
package com.bradevio.net;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.bradevio.R;

import java.io.File;

public class ImageLoaderController {


	/**
	 * Public so callers can use the library loader directly; it is the same object that
	 * ImageLoader.getInstance() returns.
	 */
	public ImageLoader mImageLoader;
	
	private DisplayImageOptions mOptionsIcon;
	private DisplayImageOptions mOptionBigImage;
	private DisplayImageOptions mOptionAvaImage;
	private DisplayImageOptions mOptionArticleImage;
	private DisplayImageOptions mOptionArticleDetailImage;

	private ImageLoaderController(Context context) {
		mImageLoader = ImageLoader.getInstance();

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"imageloader/Cache");

		// Three download threads run two steps below normal priority, and LIFO loads the most
		// recently requested image first. Disk files are named by the MD5 of the URL, the disk
		// cache has no size limit, and the memory cache keeps only one decoded size per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

		// Used by displayImage: the default user avatar shows for an empty URL or a failure but
		// not while loading, and the bitmap is cached in memory and on disk and stretched to the
		// view's exact size.
		mOptionsIcon = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo_user_ava_default)
		.showImageOnFail(R.drawable.logo_user_ava_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
		.build();
		
		// Unlike the icon set, this one also shows its placeholder while the image loads.
		mOptionAvaImage = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon_ava_default)
		.showImageOnLoading(R.drawable.icon_ava_default)
		.showImageOnFail(R.drawable.icon_ava_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
		.build();
		
		// Banner images are cached on disk only, so each display decodes the file again. The
		// banner placeholder covers the empty-URL, loading and failure cases.
		mOptionBigImage = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo_banner_default)
		.showImageOnFail(R.drawable.logo_banner_default)
		.showImageOnLoading(R.drawable.logo_banner_default)
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.build();

		// No placeholders are set here, so these options show nothing of their own for empty URLs,
		// loading or failure.
		mOptionArticleImage = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.build();
		
		// Same as the article set, but the decoded image is scaled exactly to the view's size.
		mOptionArticleDetailImage = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}
	
	private static ImageLoaderController instance;
	/**
	 * A synchronized lazy singleton. Only the application context is kept, so a screen's context
	 * passed here is not held by the long-lived controller, and later calls ignore their context.
	 */
	public static synchronized ImageLoaderController getInstance(Context context)
	{
		if(instance==null)
		{
			instance=
					new ImageLoaderController(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * 默认加载方式
	 * @param url
	 * @param imageView
	 * @param listener
	 */
	public void displayImage(String url,ImageView imageView,ImageLoadingListener listener){
		mImageLoader.displayImage(url, imageView, mOptionsIcon, listener);
	}

	public void displayBigImage(String url,ImageView imageView,ImageLoadingListener listener){
		mImageLoader.displayImage(url, imageView, mOptionBigImage, listener);
	}

	public void displayAvaImage(String url,ImageView imageView,ImageLoadingListener listener){
		mImageLoader.displayImage(url, imageView, mOptionAvaImage, listener);
	}

	public void displayArticleImage(String url,ImageView imageView,ImageLoadingListener listener){
		mImageLoader.displayImage(url, imageView, mOptionArticleImage, listener);
	}

	public void displayArticleDetailImage(String url,ImageView imageView,ImageLoadingListener listener){
		mImageLoader.displayImage(url, imageView, mOptionArticleDetailImage, listener);
	}

}
