/*
 * Shows one article with its comments in a single list that loads more as the user scrolls. An
 * article-detail fragment is hosted as the list header and loads the article; its completion
 * callback stores it, sets the collect button, starts a reading timer and requests the first page
 * of comments. The comment box posts a comment or a reply and then reloads the list. Comment
 * loading, the share report, collecting and commenting each check and set the inherited isLoading
 * flag, so while one is in flight the others are skipped. When the fragment is destroyed after
 * enough reading time, a view report is sent.
 */
package com.bradevio.wanshe.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.customview.CustomPullRefreshListView;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.OnFragmentLoadDataListener;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.BaseResource;
import com.bradevio.net.API;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.ShareController;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.adapter.AdapterArticleComment;
import com.bradevio.wanshe.model.Article;
import com.bradevio.wanshe.model.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Serves as the list's load-more listener and as the click listener for the header buttons and the
 * send button.
 */
public class FragmentArticleCommentDetail extends TabFragment implements
		CustomPullRefreshListView.IListViewListener, View.OnClickListener
{
	private View mView;
	private CustomPullRefreshListView mListView;
	/**
	 * Backs the adapter. Its size is the offset sent for the next page, and a reload clears it.
	 */
	private List<BaseResource> mDataComment;
	private AdapterArticleComment mAdapter;
	private EditText et_comment;
	private TextView tv_collect;
	private TextView tv_share;
	private TextView tv_title;
	private LoadingTextDialog mLoadingDialog;
	/**
	 * Header fragment that loads the article. reset() is called on it after a successful share or
	 * comment.
	 */
	private FragmentArticleDetail mHeadFragment;
	/**
	 * Stays null until the header reports a loaded article. Clicks and comment loading check it
	 * before they use it.
	 */
	private Article mArticle;
	private ShareController mShareController;

	/**
	 * Page size sent as "limit" with every comment request.
	 */
	private final int LIMIT_SIZE = 10;
	/** 被评论的评论id，只有点击某一条评论才有此id */
	private String mCommentId;

	/**
	 * 用于当软键盘弹起的时候，让listView上移的外部移动目标view
	 */
	private View detail_view_mouse;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.layout_fragment_wanshe_article_comment_detail, null);
		return mView;
	}

	@Override
	protected void initLayout()
	{
		mLoadingDialog = new LoadingTextDialog(mContext);

		// Only load-more is enabled; onRefresh is empty to match.
		mListView = (CustomPullRefreshListView) mLayout.findViewById(R.id.layout_board_fragment_topic_detail_lv);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setIListViewListener(this);

		et_comment = (EditText) mLayout.findViewById(R.id.layout_board_fragment_topic_detail_et_comment);

		tv_collect = (TextView) mLayout.findViewById(R.id.include_head_papel_tv_collect);
		tv_collect.setVisibility(View.VISIBLE);
		tv_collect.setOnClickListener(this);

		// An alpha of 50 out of 255 leaves the input bar background about 20% opaque.
		mLayout.findViewById(R.id.layout_board_fragment_topic_detail_ll_et_comment).getBackground().setAlpha(50);// 0~255透明度值

		detail_view_mouse = mLayout.findViewById(R.id.layout_board_fragment_topic_detail_view_mouse);

		tv_share = (TextView) mLayout.findViewById(R.id.include_head_papel_tv_share);
		tv_share.setVisibility(View.VISIBLE);
		tv_share.setOnClickListener(this);

		tv_title = (TextView) mLayout.findViewById(R.id.include_head_papel_title);
		tv_title.setText(R.string.title_article_detail);

		mLayout.findViewById(R.id.include_head_papel_tv_share).setVisibility(View.VISIBLE);
		mLayout.findViewById(R.id.include_head_papel_tv_share).setOnClickListener(this);

		mLayout.findViewById(R.id.layout_board_fragment_topic_detail_btn_comment).setOnClickListener(this);

		mLayout.findViewById(R.id.include_head_papel_back).setOnClickListener(this);
		mLayout.findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);

		// Fires on every layout pass of the fragment view. changeViewHeight acts only when the
		// keyboard opens or closes, so repeated passes change nothing.
		mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				changeViewHeight(getKeyboardHeight(detail_view_mouse));
			}
		});

	}

	@Override
	protected void initVariable()
	{
		mDataComment = new ArrayList<BaseResource>();
		mAdapter = new AdapterArticleComment(this, mDataComment);

	}

	@Override
	protected void loadData()
	{
		// Runs after initLayout and initVariable, since it needs both mListView and mAdapter. The
		// header is added before setAdapter, which older ListView versions require.
		TempFragmentContainer headContainer = new TempFragmentContainer(mContext);
		mListView.addHeaderView(headContainer);
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setAdapter(mAdapter);
		Bundle bundle = getArguments();
		// The fragment's arguments go unchanged to the header, which uses them to load the
		// article.
		mHeadFragment = (FragmentArticleDetail) headContainer.addFragment(FragmentArticleDetail.class.getName(), bundle);
		mHeadFragment.setOnFragmentLoadDataListener(new OnFragmentLoadDataListener()
		{

			@Override
			public void onStart()
			{
				mLoadingDialog.show();
			}

			@Override
			public void onComplete(Object object)
			{
				mLoadingDialog.dismiss();

				// The instanceof test already rejects null. Any other result only closes the
				// dialog.
				if (object != null && object instanceof Article)
				{
					// 开启阅读时间倒计时任务
					startViewTimer();
					dealGetArticleDetailResponse((Article) object);
				}
			}
		});
	}

	/**
	 * Keeps the loaded article and marks the collect button selected when store_art is 1. It then
	 * requests a page with load 1, so the offset is the current list size, which is 0 on first
	 * load.
	 */
	private void dealGetArticleDetailResponse(Article article)
	{
		mArticle = article;
		if (mArticle != null)
		{
			if (1 == mArticle.store_art)
			{
				tv_collect.setSelected(true);
			} else
			{
				tv_collect.setSelected(false);
			}

			// 加载评论
			getComment(1);
		}
	}

	/**
	 * 获取comment
	 * 
	 * @param load <br>
	 *            0: pull to refresh <br>
	 *            1: pull to load more
	 */
	private void getComment(int load)
	{
		// Until the header has loaded the article there is no id to ask for, so a load-more only
		// stops its footer.
		if (mArticle == null)
		{
			mListView.stopLoadMore();
			return;
		}
		// If a share, collect or comment request holds the flag, this request is dropped and not
		// queued.
		if (!isLoading)
		{
			isLoading = true;

			Map<String, String> params = new HashMap<String, String>();
			// Offset is the number of comments already held. With 20 loaded, the next page asks
			// for offset=20, limit=10. For load 0 the list is cleared, the adapter told, and offset
			// is forced to 0.
			params.put("offset", mDataComment.size() + "");
			if (load == 0)
			{
				mDataComment.clear();
				mAdapter.notifyDataSetChanged();
				params.put("offset", load + "");
			}

			params.put("limit", LIMIT_SIZE + "");
			params.put("id", mArticle.id + "");

			CustomStringRequest request = new CustomStringRequest(API.artComments, params, new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					isLoading = false;
					mListView.stopLoadMore();

					// The parse result may be null or empty. Either way nothing is added, but the
					// footer is still rechecked.
					List<Comment> comments = Comment.parser(response);
					if (comments != null && comments.size() > 0)
					{
						isDataLoaded = true;
						mDataComment.addAll(comments);
						mAdapter.notifyDataSetChanged();
					}
					// Example: comment_num is 23 and pages return 10, 10 and 3. After the third
					// page the size is 23, so the footer reads "no more comments".
					checkCommentIfEmpty();
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					isLoading = false;
					mListView.stopLoadMore();
					// The flag and footer are reset on error too, so a later scroll can retry the
					// same offset.
					ToastUtil.getInstance(mContext).toastNetError(error);
				}
			});
			NetworkController.getInstance().addQueue(request);
		}
	}

	/**
	 * 在加载完成后检查comment，如果是没有加载到评论或者已经加载完所有评论<br>
	 * 让listview类型为无评论，或者没有更多评论
	 */
	private void checkCommentIfEmpty()
	{
		// The footer changes only when the list is empty or holds exactly comment_num items.
		// isDataLoaded becomes true once any page returned items, and it picks "no more comments"
		// over "no comments".
		if (mDataComment == null || mDataComment.size() == 0 || mDataComment.size() == mArticle.comment_num)
		{
			if (isDataLoaded)
			{
				mListView.setFooterText(R.string.text_listview_footer_hint_no_data_comment_more);
			} else
			{
				mListView.setFooterText(R.string.text_listview_footer_hint_no_data_comment);
			}
		}
	}

	private int lastVisibleIndex = 0;
	/**
	 * Requests the next page when scrolling stops on the last comment row.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{
				// The header is at list position 0, so with 10 comments the last comment sits at
				// position 10, equal to getCount(). Stopping there requests the next page.
				if (lastVisibleIndex == mAdapter.getCount())
				{
					getComment(1);
				}
			}
		}

		/**
		 * 获取最后一个可见对象的重点位置
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// Example: first visible 5 with 4 rows visible gives 8.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};

	@Override
	public void onClick(View v)
	{
		if (Utils.isFastDoubleClick())
		{
			return; // 防止双击的操作
		}
		// Sharing, collecting and commenting need the article, which the header may not have yet.
		if (mArticle == null && v.getId() != R.id.include_head_papel_back)
		{
			return;
		}
		switch (v.getId())
		{
		case R.id.include_head_papel_back:
			// 返回
			mContext.finish();
			break;
		case R.id.include_head_papel_tv_share:
			doShare();
			break;
		case R.id.include_head_papel_tv_collect:
			doCollect();
			break;
		case R.id.layout_board_fragment_topic_detail_btn_comment:
			doCommemt();
			break;
		default:
			break;
		}
	}

	private void doShare()
	{
		// The share link is the API share URL with the article id as a query parameter, for
		// example ?id=42.
		mShareController = new ShareController(mContext, API.article_share_url + "?id=" + mArticle.id, mArticle.title, mArticle.title);
		mShareController.openShareWall(new SocializeListeners.SnsPostListener()
		{
			@Override
			public void onStart()
			{
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity)
			{
				// Only status code 200 reports the share to the server. Other results do nothing.
				if (200 == stCode)
				{
					reportShare(); // 分享成功-上报服务器
				}
			}
		});
	}

	/**
	 * 上报服务器已分享
	 */
	private void reportShare()
	{
		// If another request holds the flag at this moment, the share is not reported.
		if (!isLoading)
		{
			isLoading = true;
			if (mArticle != null)
			{
				// The loading toast appears only while the share reward has not yet been taken.
				if (mArticle.taken_share_coin == 0) // 未获取过分享奖励
				{
					toast("加载中...");
				}
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", mArticle.id + "");
			NetworkController.getInstance().shareArticle(params, new NetworkCallBack()
			{
				@Override
				public void response(String response)
				{
					isLoading = false;
					dealShareResponse(response);
				}

				@Override
				public void error(int errorCode, String errorLog)
				{
					isLoading = false;
					toast(errorLog);
				}
			});
		}
	}

	/**
	 * Parses the share report. On success it resets the header and shows the coin award. On
	 * failure it shows the server message, and a JSON-parse failure leaves it silent.
	 */
	protected void dealShareResponse(String response)
	{
		try
		{
			JSONObject obj = new JSONObject(response);
			boolean success = obj.optBoolean("success");
			String msg = obj.optString("message");

			if (success) // 分享成功
			{
				mHeadFragment.reset();
			}

			if (success)
			{
				JSONObject data = obj.optJSONObject("data");
				// A missing "data" object throws into the outer empty catch, so no toast is shown.
				int award_coin = data.optInt("award_coin");
				String str_toast;
				if (award_coin > 0)
				{
					// 分享成功并获得通币
					str_toast = "分享成功,获得" + award_coin + "通币!";
				} else
				{
					// 分享成功
					str_toast = "分享成功!";
				}
				showCustomToast(str_toast);
			} else
			{
				try
				{
					if (!TextUtils.isEmpty(msg))
					{
						// When message parses as a JSON object, its "sys" field is shown.
						// Otherwise the inner catch keeps the raw text.
						msg = new JSONObject(msg).optString("sys");
					}
				} catch (Exception e)
				{
				}
				showCustomToast(msg);
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Starts a reply to a comment. It stores the comment id so doCommemt sends it as commentId,
	 * names the author in the hint, focuses the box and shows the keyboard. When the keyboard
	 * closes, changeViewHeight clears the id again.
	 */
	public void openCommemt(int id, String author)
	{
		mCommentId = id + "";

		et_comment.setHint("评论 " + author + ":");
		et_comment.requestFocus();
		et_comment.setFocusable(true);
		et_comment.setFocusableInTouchMode(true);
		InputMethodManager inputManager = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_comment, 0);
	}

	/**
	 * 改变外部View的高度，让listView上移，实现键盘的弹起效果
	 */
	private void changeViewHeight(int height)
	{
		// 改变mouse区域的高，listview自动适应剩下的空间
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) detail_view_mouse.getLayoutParams(); // 取控件当前的布局参数
		// A keyboard taller than 100 px counts as open. Testing the current height makes each
		// toggle between 0 and 22 apply once, so the layout pass that setLayoutParams triggers
		// finds nothing to change.
		if (height > 100 && linearParams.height == 0)
		{
			// 键盘弹起时才赋值
			linearParams.height = 22;
			detail_view_mouse.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
		} else if (height == 0 && linearParams.height == 22)
		{
			// 键盘收起
			linearParams.height = 0;// 不占用多余的地方
			detail_view_mouse.setLayoutParams(linearParams);
			// Dropping the reply target on close means the next comment goes to the article.
			mCommentId = null;
			et_comment.setHint("评论 楼主:");
		}
	}

	/**
	 * 获取软件盘的高度<br>
	 * ***** 此方法只有在软件盘弹出来的时候调用才有效
	 */
	private int getKeyboardHeight(View view)
	{
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);
		int visibleHeight = r.height();// 标题栏的高度 + 中间View的高度
		// Example: content height 1800 and visible frame height 1100 give 700, which counts as
		// open. Only an exact 0 counts as closed.
		int deviceHeight = getActivity().getWindow().findViewById(android.R.id.content).getHeight();// 屏幕高度

		return deviceHeight - visibleHeight;// 屏幕高度 - 标题栏的高度 +
											// 中间View的高度 = 软件盘的高度
	}

	/**
	 * 评论
	 */
	private void doCommemt()
	{
		// Blank input is ignored. The box is cleared and the keyboard closed before the request
		// goes out.
		if (!isLoading)
		{
			String content = et_comment.getText().toString();
			if (!TextUtils.isEmpty(content))
			{
				// 隐藏键盘
				et_comment.setText("");
				et_comment.setHint("评论 楼主:");
				Utils.closeKeyboard(et_comment, mContext);

				mLoadingDialog.show();
				isLoading = true;
				String key = YktApplication.get().getRequestKey();
				Map<String, String> params = new HashMap<String, String>();
				params.put("content", content);
				params.put("id", mArticle.id + "");
				// The application's request key goes with every comment. commentId is added only
				// when replying.
				params.put("key", key);
				if (mCommentId != null)
				{
					params.put("commentId", mCommentId);
				}
				NetworkController.getInstance().comment(params, new NetworkCallBack()
				{
					@Override
					public void response(String response)
					{
						// The flag is cleared before dealCommentResponse runs, which lets its
						// getComment(0) go ahead.
						isLoading = false;
						mLoadingDialog.dismiss();
						// The reply target is cleared after any server response. On a network
						// error it stays.
						mCommentId = null;
						dealCommentResponse(response);
					}

					@Override
					public void error(int errorCode, String errorLog)
					{
						isLoading = false;
						mLoadingDialog.dismiss();
						toast(errorLog);
					}
				});
			}
		}
	}

	/**
	 * 处理评论响应结果
	 * 
	 * @param response
	 */
	protected void dealCommentResponse(String response)
	{
		try
		{
			JSONObject obj = new JSONObject(response);
			if (obj.optBoolean("success")) // 评论成功
			{
				// 重置
				getComment(0);
				mHeadFragment.reset();
			} else
			{
				// 评论失败: the server's message is shown instead.
				showCustomToast(obj.optString("message"));
				return;
			}
			// This runs only on success. If "data" is absent, the dereference throws into the
			// empty catch and no toast is shown.
			JSONObject data = obj.optJSONObject("data");
			int award_coin = data.optInt("award_coin");
			String str_toast;
			if (award_coin > 0)
			{
				// 评论成功
				str_toast = "沙发,获得" + award_coin + "通币";
			} else
			{
				// 评论成功
				str_toast = "评论成功!";
			}
			showCustomToast(str_toast);
		} catch (Exception e)
		{
		}
	}

	/**
	 * 收藏
	 */
	private void doCollect()
	{
		// The server decides whether this adds or removes the bookmark. The response's "act" field
		// says which.
		if (!isLoading)
		{
			mLoadingDialog.show();
			isLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", mArticle.id + "");
			NetworkController.getInstance().collectArticle(params, new NetworkCallBack()
			{
				@Override
				public void response(String response)
				{
					isLoading = false;
					mLoadingDialog.dismiss();
					dealCollectResponse(response);
				}

				@Override
				public void error(int errorCode, String errorLog)
				{
					isLoading = false;
					mLoadingDialog.dismiss();
					toast(errorLog);
				}
			});
		}
	}

	/**
	 * 处理收藏响应结果
	 * 
	 * @param response
	 */
	protected void dealCollectResponse(String response)
	{
		try
		{
			JSONObject obj = new JSONObject(response);
			String act = obj.optJSONObject("data").optString("act");
			// Any act other than "add" counts as removal. A missing "data" object throws into the
			// catch and leaves the button unchanged.
			if ("add".equals(act))
			{
				toast("收藏成功，请到我的帖子中查看");
				tv_collect.setSelected(true);
			} else
			{
				toast("已取消收藏");
				tv_collect.setSelected(false);
			}
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The timer restarts only once the article has loaded. viewTime is not reset, so time read
		// before a pause still counts.
		if (mArticle != null)
		{
			startViewTimer();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		stopViewTimer();
	}

	/**
	 * Counts down once a second while the timer runs. It drops below 0 on the 16th tick, about 16
	 * seconds of visible time.
	 */
	private int viewTime = 15;
	private Timer timer = null;
	private MyTimerTask timeTask = null;
	/** 进入这个帖子的时间是否已够足够的时间来给积分(15s) */
	private boolean isViewEnoughtTime = false;

	private void startViewTimer()
	{
		// Starts only when no timer exists. stopViewTimer nulls both the timer and the task, so
		// each restart creates fresh ones, because a cancelled TimerTask cannot be scheduled
		// again.
		if (timer == null)
		{
			if (timer == null)
			{
				timer = new Timer();
			}
			if (timeTask == null)
			{
				timeTask = new MyTimerTask();
			}
			// The first tick comes after 1 second, then one each second on the Timer's own thread.
			// That thread writes viewTime and the flag.
			timer.schedule(timeTask, 1000, 1000);
		}
	}

	private void stopViewTimer()
	{
		// 文章未加载完成时计时器尚未启动
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (timeTask != null)
		{
			timeTask.cancel();
			timeTask = null;
		}
	}

	private class MyTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			viewTime--;
			// 15 ticks bring viewTime from 15 to 0. The 16th makes it -1 and sets the flag.
			if (viewTime < 0)
			{
				isViewEnoughtTime = true;
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The report is sent once, on destroy. The flag can be true only if the timer ran, which
		// needs a loaded article, so mArticle is set here.
		if (isViewEnoughtTime)
		{
			// 发送浏览指定帖子完成
			sendViewArticleFinish();
		}
	}

	/**
	 * 发送浏览指定帖子完成
	 */
	private void sendViewArticleFinish()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("id",  mArticle.id + "");
		// Errors are ignored. A successful response may announce a coin award.
		NetworkController.getInstance().viewArticle(params, new NetworkCallBack()
		{
			@Override
			public void response(String response)
			{
				dealSendViewArticleResponse(response);
			}

			@Override
			public void error(int errorCode, String errorLog)
			{
			}
		});
	}

	private void dealSendViewArticleResponse(String json)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			// Without a "data" object, or with an award of 0, nothing is shown.
			JSONObject data = jsonObject.optJSONObject("data");
			if (data != null)
			{
				int award_coin = data.optInt("award_coin");
				if (award_coin > 0) // 获取通币
				{
					showCustomToast("看完帖子,获得" + award_coin + "通币");
				}
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Shows the text in a custom layout, centered, for the long toast duration.
	 */
	private void showCustomToast(String text)
	{
		View root = mContext.getLayoutInflater().inflate(R.layout.custom_toast_layout, null);
		TextView message = (TextView) root.findViewById(R.id.custom_toast_layout_tv);
		message.setText(text);
		Toast toastStart = new Toast(mContext);
		toastStart.setGravity(Gravity.CENTER, 0, 0);
		toastStart.setDuration(Toast.LENGTH_LONG);
		toastStart.setView(root);
		toastStart.show();
	}

	/**
	 * Left empty because pull-to-refresh is disabled in initLayout.
	 */
	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onLoadMore()
	{
		// Uses the same path as scrolling to the end. The isLoading check stops a second request
		// from starting while one is in flight.
		getComment(1);
	}

}
