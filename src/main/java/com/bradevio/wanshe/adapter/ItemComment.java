/*
 * Row view for one comment and its replies. setData shows the author, content, time and avatar,
 * and toggles the tag label, the original-poster marker and the delete control. Replies are listed
 * as plain text lines under a divider. The reply and delete controls carry the Comment as their
 * tag, so the adapter's handlers can act on it.
 */
package com.bradevio.wanshe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.utils.TimeUtils;
import com.bradevio.wanshe.model.Comment;

public class ItemComment extends BaseItem {

	public ItemComment(Context context) {
		super(context);
		init();
	}

	private ImageView iv_icon_ava;
	private TextView tv_name, tv_content, tv_delete, tv_reply, tv_tag,
			tv_isauthor, tv_time;
	private LinearLayout ll_child_comment;
	private View v_child_comment_line;

	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.item_youba_article_comment, this);
		iv_icon_ava = (ImageView) findViewById(R.id.item_youba_article_comment_iv_ava);
		tv_name = (TextView) findViewById(R.id.item_youba_article_comment_tv_name);
		tv_content = (TextView) findViewById(R.id.item_youba_article_comment_tv_content);
		tv_tag = (TextView) findViewById(R.id.item_youba_article_comment_tv_tag);
		tv_time = (TextView) findViewById(R.id.item_youba_article_comment_tv_time);
		tv_delete = (TextView) findViewById(R.id.item_youba_article_comment_tv_delete);
		tv_reply = (TextView) findViewById(R.id.item_youba_article_comment_tv_reply);
		tv_isauthor = (TextView) findViewById(R.id.item_youba_article_comment_tv_isauthor);
		v_child_comment_line = findViewById(R.id.item_youba_article_comment_v_childcomment_line);
		ll_child_comment = (LinearLayout) findViewById(R.id.item_youba_article_comment_ll_childcomment);
	}

	public void setData(Comment c) {
		if (c != null) {
			// 判断是否有子评论
			if (c.child_comments != null && c.child_comments.size() > 0) {
				v_child_comment_line.setVisibility(VISIBLE);
			} else {
				v_child_comment_line.setVisibility(GONE);
			}

			// 标签为空
			if (TextUtils.isEmpty(c.tag)) {
				tv_tag.setVisibility(GONE);
			} else {
				tv_tag.setText(c.tag);
				tv_tag.setVisibility(VISIBLE);
			}

			// 判断是否为楼主
			if (c.article_uid == c.uid) {
				tv_isauthor.setVisibility(VISIBLE);
			} else {
				tv_isauthor.setVisibility(GONE);
			}

			// 判断是否可以删除
			if (1 == c.editable) {
				tv_delete.setVisibility(VISIBLE);
			} else {
				tv_delete.setVisibility(GONE);
			}
			// The tags are set even when delete is hidden, so they always point at the current
			// comment after recycling.
			tv_delete.setTag(c);
			tv_reply.setTag(c);

			tv_name.setText(c.author);
			tv_content.setText(c.content);
			// The seconds are converted to milliseconds, as for articles.
			tv_time.setText(TimeUtils.calculateTimeWithLong(c.create_time * 1000L));
			ImageLoaderController.getInstance(getContext()).displayImage(
					c.author_logo, iv_icon_ava, null);

			// 加载子评论
			if (c.child_comments!=null&&c.child_comments.size()>0) {
				ll_child_comment.setVisibility(VISIBLE);
				// The container is cleared first so a recycled row doesn't pile up replies from
				// earlier comments.
				ll_child_comment.removeAllViews();
				for (Comment childComment:c.child_comments) {
					TextView tv = new TextView(getContext());
					// Each reply becomes one line, e.g. author "A" and content "hi" give "A：hi   "
					// followed by the relative time.
					tv.setText(childComment.author+"："+childComment.content+"   "+TimeUtils.calculateTimeWithLong(childComment.create_time*1000L));
					tv.setTextColor(Color.parseColor("#666666"));
					ll_child_comment.addView(tv);
				}
			}else{
				// Old reply views stay in the hidden container until the next fill clears them.
				ll_child_comment.setVisibility(GONE);
			}
		}
	}

	/**
	 * Listener 0 (reply) goes on both the reply text and the whole row, and listener 1 on delete.
	 * setData tags only the two controls, so a tap on the row reaches doComment with the row's own
	 * tag, and nothing happens if it has none.
	 */
	public void setOnClickListners(View.OnClickListener[] listners) {
		tv_delete.setOnClickListener(listners[1]);
		tv_reply.setOnClickListener(listners[0]);
		setOnClickListener(listners[0]);
	}
}
