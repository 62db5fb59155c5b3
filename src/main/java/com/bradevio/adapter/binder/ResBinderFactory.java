/*
 * Picks and runs the code that turns one list resource into a row View for ResListAdapter.
 * getBinder reads the resource's dataType and returns one of the static ViewBinder fields. Each
 * binder then reuses the passed view when it is already the right row class, or builds a new row
 * from adapter.mContext. It casts the resource to its concrete model, fills the row, and wires
 * click listeners from adapter.getClickListences(), usually tagging a view with the entity so a
 * shared listener can read it back. The binders are shared by every adapter and keep no fields, so
 * all per-list state comes from the adapter argument; a dataType paired with the wrong model class
 * fails with ClassCastException at the cast.
 */
package com.bradevio.adapter.binder;

import android.graphics.Color;
import android.text.Html;
import android.view.View;

import com.bradevio.R;
import com.bradevio.gift.ItemGame;
import com.bradevio.gift.ItemGiftOfGameList;
import com.bradevio.gift.ItemMyGift;
import com.bradevio.main.ItemHomeCampain;
import com.bradevio.main.home.ItemMainHomeArticle;
import com.bradevio.main.home.ItemMatch;
import com.bradevio.main.home.actioncenter.ItemActioncenter;
import com.bradevio.main.home.notification.ItemNotification;
import com.bradevio.main.home.webgame.ItemWebgame;
import com.bradevio.main.wanshe.ItemWanshe;
import com.bradevio.main.wanshe.all.ItemWansheAllList;
import com.bradevio.main.wanshe.all.ItemWansheClass;
import com.bradevio.match.awrad.ItemMatchAwardGame;
import com.bradevio.match.awrad.ItemMatchAwardRank;
import com.bradevio.match.guess.ItemMatchGuess;
import com.bradevio.match.guess.ItemMatchGuessMine;
import com.bradevio.model.Actioncenter;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Campain;
import com.bradevio.model.GameGift;
import com.bradevio.model.Gift;
import com.bradevio.model.MatchAwardGame;
import com.bradevio.model.MatchAwardRank;
import com.bradevio.model.MatchGuess;
import com.bradevio.model.MyCharge;
import com.bradevio.model.MyTask;
import com.bradevio.model.Notification;
import com.bradevio.model.Section;
import com.bradevio.model.SignInfo;
import com.bradevio.model.WansheCategory;
import com.bradevio.model.Webgame;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.task.ItemCampainReward;
import com.bradevio.task.sign.ItemSign;
import com.bradevio.user.ConversionItem;
import com.bradevio.user.TaskItem;
import com.bradevio.user.articles.ItemMyArticle;
import com.bradevio.utils.TimeUtils;
import com.bradevio.wanshe.adapter.ItemArticle;
import com.bradevio.wanshe.adapter.ItemArticleImage;
import com.bradevio.wanshe.adapter.ItemComment;
import com.bradevio.wanshe.adapter.ItemTopArticle;
import com.bradevio.wanshe.model.Article;
import com.bradevio.wanshe.model.ArticleImage;
import com.bradevio.wanshe.model.Comment;

/**
 * All members are static and the class is abstract, so it is used only through getBinder without
 * creating an instance.
 */
public abstract class ResBinderFactory {
	/**
	 * Binds GameGift rows; getBinder also returns it for DT_LIST_Tab_Game_List, so both lists need
	 * GameGift data and at least one click listener in the adapter's array.
	 */
	private static ViewBinder<BaseResource> game_list = new ViewBinder<BaseResource>() {
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemGame item = null;
			// A null view and a recycled view of some other row class both lead to a fresh row, so
			// a list that mixes row types never gets a view cast to the wrong class; every binder
			// below repeats this check.
			if (view != null && view instanceof ItemGame) {
				item = (ItemGame) view;
			} else {
				item = new ItemGame(adapter.mContext);
			}
			final GameGift entity = (GameGift) t;
			item.setOnClickListener(adapter.getClickListences()[0]);
			// The tag lets the single listener at index 0 find out which GameGift was tapped,
			// because the same listener object is set on every row.
			item.setTag(entity);
			item.setData(entity);
			return item;
		}
	};
	/**
	 * Binds task history rows by writing straight into the row's child views instead of calling a
	 * setData method, so every field is overwritten each time a recycled row is reused.
	 */
	private static ViewBinder<BaseResource> task_list = new ViewBinder<BaseResource>() {
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			TaskItem item = null;
			if (view != null && view instanceof TaskItem) {
				item = (TaskItem) view;
			} else {
				item = new TaskItem(adapter.mContext);
			}
			// create_time is read below as a decimal string of seconds and multiplied by 1000 for
			// milliseconds, e.g. "1400000000" becomes 1400000000000; a null or non-numeric value
			// throws NumberFormatException while the row is being bound.
			final MyTask entity = (MyTask) t;
			// 任务名称
			item.item_conversion_tv_name.setText("完成" + entity.name + "任务");
			// 任务获得的游戏币
			item.item_conversion_tv_point.setText("+" + entity.coin + " 通币");
			// 时间
			item.item_conversion_tv_time.setText(TimeUtils.switch2ChineseDateWithLong(Long.parseLong(entity.create_time) * 1000));
			// item底色
			final int position = adapter.getPosition(entity);
			// Rows alternate by the entity's index in the adapter: even positions are white and
			// odd ones light grey, e.g. position 3 gives 3 % 2 == 1 and so #EBEBEB. Both branches
			// set a color so that a recycled row never keeps the shade of its previous position.
			if (position % 2 == 0) {
				item.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else {
				item.setBackgroundColor(Color.parseColor("#EBEBEB"));
			}
			// task_type picks the badge text and background; "award" and any other value,
			// including null, share bg_iv_round04, and calling equals on the literal keeps a null
			// task_type from throwing.
			if ("bind".equals(entity.task_type)) {
				item.item_conversion_tv_type.setText("绑定");
				item.item_conversion_tv_type.setBackgroundResource(R.drawable.bg_iv_round01);
			} else if ("signon".equals(entity.task_type)) {
				item.item_conversion_tv_type.setText("打卡");
				item.item_conversion_tv_type.setBackgroundResource(R.drawable.bg_iv_round02);
			} else if ("share".equals(entity.task_type)) {
				item.item_conversion_tv_type.setText("分享");
				item.item_conversion_tv_type.setBackgroundResource(R.drawable.bg_iv_round03);
			} else if ("award".equals(entity.task_type)) {
				item.item_conversion_tv_type.setText("系统");
				item.item_conversion_tv_type.setBackgroundResource(R.drawable.bg_iv_round04);
			} else {
				item.item_conversion_tv_type.setText("任务");
				item.item_conversion_tv_type.setBackgroundResource(R.drawable.bg_iv_round04);
			}
			item.setTag(entity);
			return item;
		}
	};
	/**
	 * Binds exchange records; listener 0 handles the whole row and listener 1 the share button, so
	 * the adapter must supply at least two listeners.
	 */
	private static ViewBinder<BaseResource> charge_list = new ViewBinder<BaseResource>() {
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ConversionItem item = null;
			if (view != null && view instanceof ConversionItem) {
				item = (ConversionItem) view;
			} else {
				item = new ConversionItem(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			// create_time is again taken as seconds and scaled by 1000 before
			// TimeUtils.getDate2MDD formats it, with the same NumberFormatException on bad input.
			final MyCharge entity = (MyCharge) t;
			// 游戏名称
			item.item_conversion_tv_name.setText(entity.game_name);
			// 虚拟币兑换数量
			String str_point = "兑换" + "<font color=\"#37a8d9\">" + entity.money_charge + "</font>" + entity.game_unit;
			// Html.fromHtml shows the amount in blue between the fixed prefix and the unit text,
			// e.g. money_charge 100 shows the prefix, then a blue "100", then game_unit.
			item.item_conversion_tv_point.setText(Html.fromHtml(str_point));
			// 设置游戏图标
			ImageLoaderController.getInstance(adapter.mContext).displayImage(entity.game_icon_url, item.item_conversion_iv_icon, null);
			// 兑换状态，分享状态
			item.item_conversion_tv_share_status.setVisibility(View.GONE);
			// The share button is hidden just before this switch and only case 3 shows it again,
			// so a recycled row that last showed a successful record does not keep a stale share
			// button.
			switch (entity.status) {
			case 1:
				item.item_conversion_tv_status.setText("待审核");
				item.item_conversion_tv_status.setTextColor(Color.RED);
				break;
			case 2:
				item.item_conversion_tv_status.setText("审核通过");
				item.item_conversion_tv_status.setTextColor(Color.RED);
				break;
			case 3:
				item.item_conversion_tv_status.setText("成功");
				item.item_conversion_tv_status.setTextColor(0xff52C5AC);
				item.item_conversion_tv_share_status.setVisibility(View.VISIBLE);
				// For a record already shared, the listener is removed so a tap does nothing;
				// otherwise listener 1 gets the entity through this child view's own tag, apart
				// from the row's tag.
				if (entity.is_shared) {
					item.item_conversion_tv_share_status.setOnClickListener(null);
					item.item_conversion_tv_share_status.setText("已分享");
				} else {
					item.item_conversion_tv_share_status.setOnClickListener(clickListences[1]);
					item.item_conversion_tv_share_status.setText("分享");
					item.item_conversion_tv_share_status.setTag(entity);
				}
				break;
			case 4:
				item.item_conversion_tv_status.setText("失败");
				item.item_conversion_tv_status.setTextColor(Color.RED);
				break;
			case 9:
				item.item_conversion_tv_status.setText("订单已取消");
				item.item_conversion_tv_status.setTextColor(Color.RED);
				break;
			default:
				break;
			}
			// 时间
			item.item_conversion_tv_time.setText(TimeUtils.getDate2MDD(Long.parseLong(entity.create_time) * 1000));
			// item底色
			final int position = adapter.getPosition(entity);
			// Same even/odd shading as the task list, but applied to the inner item.item view, and
			// even rows take the platform white color resource rather than a parsed string.
			if (position % 2 == 0) {
				item.item.setBackgroundColor(adapter.mContext.getResources().getColor(android.R.color.white));
			} else {
				item.item.setBackgroundColor(Color.parseColor("#ebebeb"));
			}
			// The row click goes to listener 0 with the MyCharge as tag, so that handler can tell
			// rows apart.
			item.setOnClickListener(clickListences[0]);
			item.setTag(entity);
			return item;
		}
	};
	/**
	 * Shared by six dataTypes in getBinder, all of which must carry Gift objects; the row is
	 * tagged with t, the same object as e.
	 */
	private static ViewBinder<BaseResource> gift_list = new ViewBinder<BaseResource>() {
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemMyGift item = null;
			if (view != null && view instanceof ItemMyGift) {
				item = (ItemMyGift) view;
			} else {
				item = new ItemMyGift(adapter.mContext);
			}
			final Gift e = (Gift) t;
			item.setData(e);
			item.setOnClickListener(adapter.getClickListences()[0]); // 进入礼包详情
			item.setTag(t);
			return item;
		}
	};
	/**
	 * Binds event reward rows from Campain data, with listener 0 on the row and the resource as
	 * tag.
	 */
	private static ViewBinder<BaseResource> campain_list = new ViewBinder<BaseResource>() {
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemCampainReward item = null;
			if (view != null && view instanceof ItemCampainReward) {
				item = (ItemCampainReward) view;
			} else {
				item = new ItemCampainReward(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((Campain) t);
			item.setOnClickListener(clickListences[0]);
			item.setTag(t);
			return item;
		}
	};

	// 玩社
	private static ViewBinder<BaseResource> comment_list = new ViewBinder<BaseResource>() {
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemComment item = null;
			if (view != null && view instanceof ItemComment) {
				item = (ItemComment) view;
			} else {
				item = new ItemComment(adapter.mContext);
			}

			// The row renders itself from the Comment; the tag holds the same entity for any
			// handler that reads the row.
			final Comment entity = (Comment) t;
			item.setData(entity);
			// The whole listener array is handed to the row, which wires its own child views.
			item.setOnClickListners(adapter.getClickListences());
			item.setTag(entity);
			return item;
		}
	};
	/**
	 * Binds a normal article row: data, tag and listener 0; top_article_list below does the same
	 * with a different row class.
	 */
	private static ViewBinder<BaseResource> article_list = new ViewBinder<BaseResource>() {
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemArticle item = null;
			if (view != null && view instanceof ItemArticle) {
				item = (ItemArticle) view;
			} else {
				item = new ItemArticle(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			final Article entity = (Article) t;
			item.setData(entity);
			item.setTag(entity);
			item.setOnClickListener(clickListences[0]);

			return item;
		}
	};
	private static ViewBinder<BaseResource> top_article_list = new ViewBinder<BaseResource>() {
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemTopArticle item = null;
			if (view != null && view instanceof ItemTopArticle) {
				item = (ItemTopArticle) view;
			} else {
				item = new ItemTopArticle(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			final Article entity = (Article) t;
			// Setting the tag before or after the listener makes no difference, since the tag is
			// only read when a click happens.
			item.setData(entity);
			item.setTag(entity);
			item.setOnClickListener(clickListences[0]);

			return item;
		}
	};
	/**
	 * Here the listener and tag go on the inner item.item child, not on the returned row, so the
	 * click handler receives that child view. The adapter position is passed to setData, which
	 * lets the row vary its display by index.
	 */
	private static ViewBinder<BaseResource> campain_home_list = new ViewBinder<BaseResource>() {
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemHomeCampain item = null;
			if (view != null && view instanceof ItemHomeCampain) {
				item = (ItemHomeCampain) view;
			} else {
				item = new ItemHomeCampain(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			final Campain entity = (Campain) t;
			int position = adapter.getPosition(t);
			item.setData(entity, position);
			item.item.setOnClickListener(clickListences[0]);
			item.item.setTag(t);

			return item;
		}
	};

	/**
	 * Binds the user's own articles with the same Article model as the other article lists but its
	 * own row class.
	 */
	private static ViewBinder<BaseResource> my_article_list = new ViewBinder<BaseResource>() {
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemMyArticle item = null;
			if (view != null && view instanceof ItemMyArticle) {
				item = (ItemMyArticle) view;
			} else {
				item = new ItemMyArticle(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			final Article entity = (Article) t;
			item.setData(entity);
			item.setOnClickListener(clickListences[0]);
			item.setTag(t);

			return item;
		}
	};
	/**
	 * Binds gifts inside a game's tab with listener 0 and the Gift as tag.
	 */
	private static ViewBinder<BaseResource> tab_game_gift_list = new ViewBinder<BaseResource>() {
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemGiftOfGameList item = null;
			if (view != null && view instanceof ItemGiftOfGameList) {
				item = (ItemGiftOfGameList) view;
			} else {
				item = new ItemGiftOfGameList(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((Gift) t);
			item.setOnClickListener(clickListences[0]);
			item.setTag(t);

			return item;
		}
	};
	/**
	 * No tag is set on this row; the whole listener array goes to the row, which wires its own
	 * children with the ArticleImage it holds.
	 */
	private static ViewBinder<BaseResource> article_image_list = new ViewBinder<BaseResource>() {
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemArticleImage item = null;
			if (view != null && view instanceof ItemArticleImage) {
				item = (ItemArticleImage) view;
			} else {
				item = new ItemArticleImage(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((ArticleImage) t);
			item.setOnClickListeners(clickListences);
			return item;
		}
	};
	// 玩社
	private static ViewBinder<BaseResource> main_wanshe_mine = new ViewBinder<BaseResource>() {
		// Binds the user's sections; unlike the recommended list below, which uses the same
		// ItemWanshe class, the row gets listener 0 and a tag here instead of the whole array.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemWanshe item = null;
			if (view != null && view instanceof ItemWanshe) {
				item = (ItemWanshe) view;
			} else {
				item = new ItemWanshe(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			final Section entity = (Section) t;
			item.setData(entity);
			item.setOnClickListener(clickListences[0]);
			item.setTag(t);
			return item;
		}
	};
	// 推荐栏目
	private static ViewBinder<BaseResource> main_recommend_sections_list = new ViewBinder<BaseResource>() {
		// Recommended sections reuse ItemWanshe but hand it the full listener array and set no tag
		// on the row.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemWanshe item = null;
			if (view != null && view instanceof ItemWanshe) {
				item = (ItemWanshe) view;
			} else {
				item = new ItemWanshe(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((Section) t);
			item.setOnClickListeners(clickListences);
			return item;
		}
	};
	// 全部栏目
	private static ViewBinder<BaseResource> all_section_list = new ViewBinder<BaseResource>() {
		// Binds every section in the full list; it both tags the row and passes the whole listener
		// array to the row.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemWansheAllList item = null;
			if (view != null && view instanceof ItemWansheAllList) {
				item = (ItemWansheAllList) view;
			} else {
				item = new ItemWansheAllList(adapter.mContext);
			}
			Section s = (Section) t;
			item.setData(s);
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setOnClickListeners(clickListences);
			item.setTag(t);
			return item;
		}
	};

	// 主页赛事列表
	private static ViewBinder<BaseResource> main_home_matchlist = new ViewBinder<BaseResource>() {
		// The match list casts its resource to Section, so DT_Main_Home_MatchList data must be
		// Section instances.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemMatch item = null;
			if (view != null && view instanceof ItemMatch) {
				item = (ItemMatch) view;
			} else {
				item = new ItemMatch(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((Section) t);
			item.setOnClickListeners(clickListences);
			return item;
		}
	};

	// 活动中心
	private static ViewBinder<BaseResource> actioncenter_list = new ViewBinder<BaseResource>() {
		// Binds activity rows from Actioncenter data, with the row wiring the listener array
		// itself and no tag set here.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemActioncenter item = null;
			if (view != null && view instanceof ItemActioncenter) {
				item = (ItemActioncenter) view;
			} else {
				item = new ItemActioncenter(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((Actioncenter) t);
			item.setOnClickListeners(clickListences);
			return item;
		}
	};
	// 网页游戏
	private static ViewBinder<BaseResource> webgame_list = new ViewBinder<BaseResource>() {
		// Binds web game rows from Webgame data in the same way: setData, then the full listener
		// array.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemWebgame item = null;
			if (view != null && view instanceof ItemWebgame) {
				item = (ItemWebgame) view;
			} else {
				item = new ItemWebgame(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((Webgame) t);
			item.setOnClickListeners(clickListences);
			return item;
		}
	};
	private static ViewBinder<BaseResource> notification_list = new ViewBinder<BaseResource>() {
		// Binds notification rows from Notification data; the row assigns listeners from the array
		// it is given.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemNotification item = null;
			if (view != null && view instanceof ItemNotification) {
				item = (ItemNotification) view;
			} else {
				item = new ItemNotification(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((Notification) t);
			item.setOnClickListeners(clickListences);
			return item;
		}
	};
	private static ViewBinder<BaseResource> sign_list = new ViewBinder<BaseResource>() {
		// Binds sign-in rows from SignInfo data with the full listener array.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemSign item = null;
			if (view != null && view instanceof ItemSign) {
				item = (ItemSign) view;
			} else {
				item = new ItemSign(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((SignInfo) t);
			item.setOnClickListeners(clickListences);
			return item;
		}
	};
	private static ViewBinder<BaseResource> match_award_game_list = new ViewBinder<BaseResource>() {
		// Binds award game rows from MatchAwardGame data, with listener wiring left to the row.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemMatchAwardGame item = null;
			if (view != null && view instanceof ItemMatchAwardGame) {
				item = (ItemMatchAwardGame) view;
			} else {
				item = new ItemMatchAwardGame(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((MatchAwardGame) t);
			item.setOnClickListeners(clickListences);
			return item;
		}
	};
	private static ViewBinder<BaseResource> match_award_rank_list = new ViewBinder<BaseResource>() {
		// Binds award rank rows from MatchAwardRank data, with listener wiring left to the row.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemMatchAwardRank item = null;
			if (view != null && view instanceof ItemMatchAwardRank) {
				item = (ItemMatchAwardRank) view;
			} else {
				item = new ItemMatchAwardRank(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((MatchAwardRank) t);
			item.setOnClickListeners(clickListences);
			return item;
		}
	};
	private static ViewBinder<BaseResource> match_guess_list = new ViewBinder<BaseResource>() {
		// Both this binder and the next cast to MatchGuess; only the row class differs between the
		// public guess list and the user's own guesses.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemMatchGuess item = null;
			if (view != null && view instanceof ItemMatchGuess) {
				item = (ItemMatchGuess) view;
			} else {
				item = new ItemMatchGuess(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((MatchGuess) t);
			item.setOnClickListeners(clickListences);
			return item;
		}
	};
	private static ViewBinder<BaseResource> match_myguess_list = new ViewBinder<BaseResource>() {
		// Binds the user's own guesses with ItemMatchGuessMine; no tag is set, so handlers depend
		// on what the row stores.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemMatchGuessMine item = null;
			if (view != null && view instanceof ItemMatchGuessMine) {
				item = (ItemMatchGuessMine) view;
			} else {
				item = new ItemMatchGuessMine(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((MatchGuess) t);
			item.setOnClickListeners(clickListences);
			return item;
		}
	};
	// 玩社分类
	private static ViewBinder<BaseResource> wanshe_class_list = new ViewBinder<BaseResource>() {
		// The adapter itself is passed to setData as well, giving the row access to the adapter
		// beyond the listener array.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemWansheClass item = null;
			if (view != null && view instanceof ItemWansheClass) {
				item = (ItemWansheClass) view;
			} else {
				item = new ItemWansheClass(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			item.setData((WansheCategory) t, adapter);
			item.setOnClickListeners(clickListences);
			return item;
		}
	};
	// 主页帖子列表
	private static ViewBinder<BaseResource> main_home_article_list = new ViewBinder<BaseResource>() {
		// Binds home page articles with their adapter position, tags the row with the Article and
		// uses listener 0 for clicks.
		@Override
		public View bind(ResListAdapter adapter, View view, BaseResource t) {
			ItemMainHomeArticle item = null;
			if (view != null && view instanceof ItemMainHomeArticle) {
				item = (ItemMainHomeArticle) view;
			} else {
				item = new ItemMainHomeArticle(adapter.mContext);
			}
			final View.OnClickListener[] clickListences = adapter.getClickListences();
			final Article entity = (Article) t;
			int position = adapter.getPosition(t);
			item.setData(entity, position);

			item.setTag(entity);
			item.setOnClickListener(clickListences[0]);

			return item;
		}
	};

	/**
	 * Chooses a binder from the resource's dataType only, so an adapter can call it for each item
	 * and mix row types. A null resource or a null dataType throws NullPointerException at the
	 * switch, and any dataType not listed leaves the result null.
	 */
	public static ViewBinder<BaseResource> getBinder(final BaseResource resource) {
		ViewBinder<BaseResource> t = null;
		switch (resource.dataType) {
		case GameInfo: {
			t = game_list;
		}
			break;
		case User_Center_Task: {
			t = task_list;
		}
			break;
		case User_Center_Charge: {
			t = charge_list;
		}
			break;
		// These six dataTypes fall through to one branch and all use gift_list, so each must hold
		// Gift instances.
		case DT_LIST_GIFT:
		case DT_LIST_MY_GIFT:
		case DT_OfferWall_Data_Dl_Default:
		case DT_OfferWall_Data_Dl_ShenDu:
		case DT_OfferWall_Data_Dm_Default:
		case DT_OfferWall_Data_Dm_ShenDu: {
			t = gift_list;
		}
			break;
		case DT_LIST_CAMPAIN_EVENT: {
			t = campain_list;
		}
			break;
		case DT_LIST_Top_Articles: {// 玩吧
			t = top_article_list;
		}
			break;
		case DT_LIST_CAMPAIN_HOME: {
			t = campain_home_list;
		}
			break;
		case DT_LIST_Articles: {// 玩吧
			t = article_list;
		}
			break;
		case DT_LIST_Article_Comment: {// 玩吧
			t = comment_list;
		}
			break;

		case DT_LIST_AllSection: {// 栏目列表
			t = all_section_list;
		}
			break;
		case DT_LIST_RecommendSection: {// 推荐栏目列表
			t = main_recommend_sections_list;
		}
			break;
		// Points at the same game_list binder as GameInfo; naming the class here makes no
		// difference.
		case DT_LIST_Tab_Game_List: {// 游戏列表
			t = ResBinderFactory.game_list;
		}
			break;
		case DT_LIST_Tab_Game_Gift_List: {// 游戏礼包列表
			t = tab_game_gift_list;
		}
			break;
		case DT_LIST_MY_ARTICLE: {// 我的帖子列表
			t = my_article_list;
		}
			break;
		case DT_LIST_MY_YOUBA_DYNAMIC: {// 我的玩社
			t = main_wanshe_mine;
		}
			break;
		case DT_LIST_Article_Image: {// 帖子详情中图片列表
			t = article_image_list;
		}
			break;
		case DT_Main_Home_MatchList: {// 主页赛事列表
			t = main_home_matchlist;
		}
			break;
		case DT_ActioncenterList: {// 活动中心列表
			t = actioncenter_list;
		}
			break;
		case DT_WebgameList: {// 网页游戏列表
			t = webgame_list;
		}
			break;
		case DT_Notification: {// 消息中心列表
			t = notification_list;
		}
			break;
		case DT_SignInfo: {// 签到列表
			t = sign_list;
		}
			break;
		case DT_MatchAwardGame: {
			t = match_award_game_list;
		}
			break;
		case DT_MatchAwardRank: {
			t = match_award_rank_list;
		}
			break;
		case DT_MatchGuess: {
			t = match_guess_list;
		}
			break;
		case DT_MatchMyGuess: {
			t = match_myguess_list;
		}
			break;
		case DT_WansheClass: {// 玩社
			t = wanshe_class_list;
		}
			break;
		// Written without braces, unlike the other cases; the braces elsewhere only open a scope,
		// so the behavior is the same.
		case DT_Main_Home_Article:
			t = main_home_article_list;
			break;
		}
		// Returns null when no case matched, so the caller must check the result before calling
		// bind.
		return t;
	}
}
