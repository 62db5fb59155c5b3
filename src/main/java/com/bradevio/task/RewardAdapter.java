/*
 * Adapts the reward list for ResListAdapter by supplying one click listener. It reads the Campain
 * stored as the clicked view's tag and decides whether to warn the user or ask the hosting
 * RewardActivity to claim it.
 */
package com.bradevio.task;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.DataType;
import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Campain;
import com.bradevio.utils.ToastUtil;

import java.util.List;

public class RewardAdapter extends ResListAdapter {

	public RewardAdapter(Activity context, List<BaseResource> resList) {
		super(context, resList);
	}

	@Override
	public View.OnClickListener[] getClickListences() {
		View.OnClickListener[] listeners = { new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getReward(v.getTag());
			}
		} };
		return listeners;
	}

	protected void getReward(Object tag) {
		if (tag != null && tag instanceof Campain) {
			Campain campain = (Campain) tag;
			// Status 1 warns that the task is unfinished, unless the row has the home list type,
			// where the tap is ignored. Status 2 claims the reward, and any other status does
			// nothing. The cast requires the adapter's context to be a RewardActivity.
			if (campain.status == 1
					&& campain.dataType != DataType.DT_LIST_CAMPAIN_HOME) {
                ToastUtil.getInstance(mContext).makeText("未完成任务");
			} else if (campain.status == 2) {
				((RewardActivity) mContext).requestReward(campain);
			}
		}
	}
}
