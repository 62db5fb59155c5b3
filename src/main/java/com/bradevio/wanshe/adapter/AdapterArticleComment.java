/*
 * List adapter for an article's comments that hands row views two click handlers by position:
 * index 0 opens a reply through the owning comment-detail fragment, and index 1 deletes the
 * comment on the server. Both handlers read the Comment back from the clicked view's tag, so the
 * row must tag its controls before any click arrives. A view with no tag does nothing.
 */
package com.bradevio.wanshe.adapter;

import android.view.View;

import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.ToastUtil;
import com.bradevio.wanshe.model.Comment;
import com.bradevio.wanshe.ui.FragmentArticleCommentDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterArticleComment extends ResListAdapter {

	private FragmentArticleCommentDetail mArticleDetailFragment;

	public AdapterArticleComment(FragmentArticleCommentDetail fragment,
			List<BaseResource> comments) {
		super(fragment.getActivity(), comments);
		this.mArticleDetailFragment = fragment;
	}

	@Override
	public View.OnClickListener[] getClickListences() {
		// Order matters: ItemComment wires index 0 to the reply control and the row itself, and
		// index 1 to the delete control.
		View.OnClickListener listeners[] = { new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doComment(v);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteComment(v);
			}
		} };
		return listeners;
	}

	protected void doComment(View v) {
		Object obj = v.getTag();
		if (obj != null) {
			Comment comment = (Comment) obj;
			// The reply is addressed by the comment's id and its author, so the fragment can
			// target that comment.
			mArticleDetailFragment.openCommemt(comment.comment_id,
					comment.author);
		}
	}

	/**
	 * Deletes on the server first. The row is removed locally only once the server reports
	 * success; a failure response shows its message and an error a toast, and the row stays.
	 */
	protected void deleteComment(View v) {
		Object obj = v.getTag();
		if (obj != null) {
			final Comment comment = (Comment) obj;
			Map<String, String> params = new HashMap<String, String>();
			// The request names both the article and the comment; appending "" turns the numeric
			// ids into the strings the map needs.
			params.put("id", comment.article_id + "");
			params.put("commentId", comment.comment_id + "");
			NetworkController.getInstance().delComment(params,
					new NetworkCallBack() {

						@Override
						public void response(String response) {
							try {
								JSONObject json = new JSONObject(response);
								if (!json.optBoolean("success")) {
									ToastUtil.getInstance(mContext).makeText(json.optString("message"));
									return;
								}
							} catch (JSONException e) {
								// A body that is not JSON ends the callback with no toast and no
								// removal, so the row stays.
								return;
							}
							// Reached only when "success" is true; the captured Comment object is
							// removed and the list redrawn.
							mData.remove(comment);
							notifyDataSetChanged();
						}

						@Override
						public void error(int errorCode, String errorLog) {
							ToastUtil.getInstance(mContext).makeText(errorLog);
						}
					});
		}
	}

}
