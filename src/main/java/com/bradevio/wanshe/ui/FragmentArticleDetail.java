/*
 * Shows the head of an article detail screen: author avatar and name, title, content with
 * expressions converted, relative time, comment count, content images and support state. The
 * article comes from the "data" argument in initVariable and can be replaced by reset(Article) or
 * by loadData fetching it by id; each path ends in setData2View, which redraws every view from
 * mArticle. Taps on the support icon and the delete view send requests that update mArticle or the
 * views, send a broadcast, and for a delete close the hosting activity. The view fields are null
 * until initLayout assigns them, so setData2View needs initLayout to have run.
 */
package com.bradevio.wanshe.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvinex.face.FaceConversionUtil;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.customview.SlidingDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.Constants;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.model.Article;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentArticleDetail extends TabFragment implements View.OnClickListener {

	private ImageView iv_author_logo;
	private ImageView iv_author_role_icon;
	private TextView tv_title;
	private TextView tv_cotent;
	private LinearLayout images_container;
	private TextView tv_time;
	private TextView tv_comment_count;
	/**
	 * Array of content images last passed to setContentImages, read again when an image is tapped.
	 */
	private String[] images;
	private TextView tv_auther_name;
	private TextView tv_view_reward;
	/**
	 * Shared by the views and every click and network handler; null until the arguments or reset
	 * supply it.
	 */
	private Article mArticle;
	private View view_delete;
	private LoadingTextDialog mLoadingDialog;
	private TextView tv_support_num;
	private ImageView iv_support;
	private View view_support;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.layout_fragment_wanshe_article_detail_head, null);
	}

	@Override
	protected void initLayout() {
		mLoadingDialog = new LoadingTextDialog(mContext);
		iv_author_logo = (ImageView) mLayout
				.findViewById(R.id.layout_youba_fragment_article_detail_head_iv_auther_ava);
		iv_author_role_icon = (ImageView) mLayout
				.findViewById(R.id.layout_youba_fragment_article_detail_head_iv_userrole);
		iv_support = (ImageView) mLayout
				.findViewById(R.id.layout_fragment_wanshe_article_detail_head_iv_support);
		tv_title = (TextView) mLayout
				.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_title);
		tv_cotent = (TextView) mLayout
				.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_content);
		tv_time = (TextView) mLayout
				.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_time);
		tv_comment_count = (TextView) mLayout
				.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_comment_count);
		images_container = (LinearLayout) mLayout
				.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_images_container);
		tv_auther_name = (TextView) mLayout
				.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_author_name);
		tv_view_reward = (TextView) mLayout
				.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_view_reward);
		view_delete = mLayout
				.findViewById(R.id.layout_youba_fragment_article_detail_head_tv_auther_delete);
		view_delete.setOnClickListener(this);
		tv_support_num = (TextView) mLayout
				.findViewById(R.id.layout_fragment_wanshe_article_detail_head_tv_supportcount);
		mLayout.findViewById(
				R.id.layout_fragment_wanshe_article_detail_head_iv_support)
				.setOnClickListener(this);
	}

	@Override
	protected void initVariable() {
		Bundle bundle = getArguments();
		if (bundle != null)
			mArticle = (Article) bundle.getSerializable("data");
	}

	/**
	 * Does nothing when mArticle is null, so views keep their previous content.
	 */
	private void setData2View() {
		if (mArticle != null) {
			ImageLoaderController.getInstance(mContext).displayImage(
					mArticle.author_logo, iv_author_logo, null);
			tv_title.setText(mArticle.title);
			tv_cotent.setText(FaceConversionUtil.getInstace()
					.getExpressionString(mContext, mArticle.content));
			// create_time is in seconds
			tv_time.setText(TimeUtils.calculateTimeWithLong(mArticle.create_time*1000L));
			tv_comment_count.setText("全部回应 (" + mArticle.comment_num + ")");
			tv_auther_name.setText(mArticle.author);
			setContentImages(mArticle.images);
			// The reward label needs both positive coins and a positive config.view_coin; a null
			// config hides it.
			if (mArticle.coins > 0 && mArticle.config != null
					&& mArticle.config.view_coin > 0) {
				tv_view_reward.setVisibility(View.VISIBLE);
			} else {
				tv_view_reward.setVisibility(View.GONE);
			}
			if (mArticle.user_role == Constants.userrole_nvshen) {
				iv_author_role_icon.setVisibility(View.VISIBLE);
			} else {
				iv_author_role_icon.setVisibility(View.GONE);
			}
			// Only editable == 1 shows the delete view, so onClick's delete branch is reachable
			// only then.
			if (1 == mArticle.editable) {
				view_delete.setVisibility(View.VISIBLE);
			} else {
				view_delete.setVisibility(View.GONE);
			}
			// Any value but 1 replaces the drawable with a plain grey background.
			if (mArticle.supported == 1) {
				iv_support
						.setBackgroundResource(R.drawable.icon_article_supported);
			} else {
				iv_support.setBackgroundColor(Color.parseColor("#EBEBEB"));
			}
			tv_support_num.setText(mArticle.support_num + "赞");
		}
	}

	/**
	 * Redraws from the given article without any request; a null argument leaves the views
	 * unchanged.
	 */
	public void reset(Article article) {
		mArticle = article;
		setData2View();
	}

	public void reset() {
		loadData();
	}

	/**
	 * Needs a non-null mArticle, because its id is sent. The listener receives the parsed article,
	 * null when the response holds none, or false on a network error.
	 */
	@Override
	protected void loadData() {
		// The listener hears onStart before the request; either callback below then sends
		// onComplete.
		if (mOnFragmentLoadDataListener != null)
			mOnFragmentLoadDataListener.onStart();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mArticle.id + "");
		NetworkController.getInstance().articleDetail(params,
				new NetworkCallBack() {

					@Override
					public void response(String response) {
						// Only an article the server answered with replaces mArticle. A response that
						// does not parse, or a failure answer, keeps mArticle and the views; the
						// listener then receives null.
						Article article = Article.parser(response);
						if (article != null && article.success) {
							mArticle = article;
							setData2View();
						} else if (article != null) {
							toast(article.message);
							article = null;
						}
						if (mOnFragmentLoadDataListener != null)
							mOnFragmentLoadDataListener.onComplete(article);
					}

					@Override
					public void error(int errorCode, String errorLog) {
						// On a network error mArticle and the views stay as they were.
						toast(errorLog);
						if (mOnFragmentLoadDataListener != null)
							mOnFragmentLoadDataListener.onComplete(false);
					}
				});
	}

	/**
	 * Clearing first keeps a second call from appending new images beside the old ones.
	 */
	private void setContentImages(String[] images) {
		this.images = images;
		images_container.removeAllViews();
		displayImage();
	}

	/**
	 * Adds one full-width image view per URL, in array order; a null or empty array leaves the
	 * container empty.
	 */
	private void displayImage() {
		if (images != null && images.length > 0) {
			for (int i = 0; i < images.length; i++) {
				ImageView iv = new ImageView(mContext);
				iv.setBackgroundColor(Color.TRANSPARENT);
				iv.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				images_container.addView(iv);
				// Copied into a final local for the listener: tapping image i opens
				// PictureActivity at index i of the whole array.
				final int position = i;
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PictureActivity.start(mContext, images, position);
					}
				});
				ImageLoaderController.getInstance(mContext)
						.displayArticleDetailImage(images[i], iv, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps for which Utils.isFastDoubleClick returns true are ignored, which keeps a quick
		// double tap from sending two requests.
		if (!Utils.isFastDoubleClick()) {
			int id = v.getId();
			switch (id) {
			case R.id.layout_youba_fragment_article_detail_head_tv_auther_delete:
				showOrHideDeleteSlidingDialog();
				break;
			case R.id.layout_fragment_wanshe_article_detail_head_iv_support:
				// Only supported == 0 sends a request; any other value shows the already-supported
				// toast.
				if (mArticle.supported == 0) {
					articleSupport();
				} else {
					toast("您已赞过！");
				}
				break;
			}

		}
	}

	/**
	 * Sends the article id and the app token. A response that is not JSON or lacks "success"
	 * throws into the empty catch, leaving the count and icon unchanged.
	 */
	private void articleSupport() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mArticle.id + "");
		params.put("token", YktApplication.get().token);
		NetworkController.getInstance().articleSupport(params,
				new NetworkCallBack() {

					@Override
					public void response(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.getBoolean("success")) {
								// Shows support_num + 1 without changing support_num: with
								// support_num 5 the text becomes "6赞" while mArticle.support_num
								// stays 5.
								tv_support_num.setText((mArticle.support_num + 1) + "赞");
								// Marking supported makes later taps on the icon only toast.
								mArticle.supported = 1;
								iv_support
										.setBackgroundResource(R.drawable.icon_article_supported);
								BroadcastManager.sendActionArticleSupported();
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void error(int errorCode, String errorLog) {
						toast(errorLog);
					}
				});
	}

	/**
	 * Position 0 runs doDeleteArticle; any other position does nothing.
	 */
	private void showOrHideDeleteSlidingDialog() {
		SlidingDialog sd = new SlidingDialog(mContext, "删除帖子", "取消");
		sd.setOnSlidingDialogClickListener(new SlidingDialog.OnSlidingDialogClickListener() {

			@Override
			public void onSelectPosition(int position) {
				switch (position) {
				case 0:
					doDeleteArticle();
					break;
				}
			}
		});
		sd.show();
	}

	/**
	 * isLoading blocks a second delete while one is pending; both callbacks clear it and dismiss
	 * the dialog.
	 */
	private void doDeleteArticle() {
		if (!isLoading) {
			isLoading = true;
			mLoadingDialog.setTitle("正在删除帖子");
			mLoadingDialog.show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", mArticle.id + "");
			NetworkController.getInstance().delArticle(params,
					new NetworkCallBack() {

						@Override
						public void response(String response) {
							isLoading = false;
							mLoadingDialog.dismiss();
							try {
								JSONObject json = new JSONObject(response);
								// optBoolean gives false when "success" is missing, so such a
								// response shows its message and the screen stays open; a response
								// that is not JSON returns silently.
								if (!json.optBoolean("success")) {
									toast(json.optString("message"));
									return;
								}
							} catch (Exception e) {
								return;
							}
							// Only on success is the id broadcast and the hosting activity
							// finished.
							BroadcastManager.sendActionDeleteArticle(
									mArticle.id);
							toast("帖子删除成功");
							mContext.finish();
						}

						@Override
						public void error(int errorCode, String errorLog) {
							mLoadingDialog.dismiss();
							isLoading = false;
							toast(errorLog);
						}
					});
		}
	}
}
