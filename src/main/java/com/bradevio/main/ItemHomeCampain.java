/*
 * Displays one campaign as a list row. The constructor inflates the row layout and finds its
 * views. setData writes the progress as "done/target", sets a percentage bar, shows a status label
 * or image for the status code, and picks one of four icons by row position.
 */
package com.bradevio.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.Campain;

public class ItemHomeCampain extends BaseItem {

	public TextView tv_progress;
	public TextView tv_type;
	public TextView tv_status;
	private ImageView iv_status;
	private ProgressBar progressbar;

	public ItemHomeCampain(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		item = LayoutInflater.from(getContext()).inflate(
				R.layout.item_campain_home, null);
		addView(item);

		tv_progress = (TextView) item
				.findViewById(R.id.item_campain_home_tv_progress);
		tv_type = (TextView) item.findViewById(R.id.item_campain_home_tv_type);
		tv_status = (TextView) item
				.findViewById(R.id.item_campain_home_tv_status);
		iv_status = (ImageView) item.findViewById(R.id.item_campain_home_iv_status);

		progressbar = (ProgressBar) item
				.findViewById(R.id.item_campain_home_progressbar);

	}

	public void setData(Campain entity, int position) {
		String title = entity.name;
		String str_progress = entity.complete_task + "/" + entity.target;
		// Uses integer division: 3 of 8 done gives 300 / 8 = 37. target must be nonzero, because 0
		// throws ArithmeticException.
		int progress = entity.complete_task * 100 / entity.target;
		progressbar.setProgress(progress);

		String status = null;
		// Visibility is reset on every call, so a status-3 image from an earlier bind does not
		// linger.
		tv_status.setVisibility(View.VISIBLE);
		iv_status.setVisibility(View.GONE);
		switch (entity.status) {
		case 1:
			status = "去完成";
			break;
		case 2:
			status = "领取奖励";
			break;
		case 3:
			//奖励已领取完成，不在显示
			status = "已领取";
			// Status 3 shows the image in place of the status text; other statuses show the text.
			tv_status.setVisibility(View.GONE);
			iv_status.setVisibility(View.VISIBLE);
			break;
		// Any other status leaves the text null while the text view stays visible.
		default:
			break;
		}

		int icon_type;
		// Position 5 gives 5 % 4 = 1, so icon_home_two. A negative position yields a negative
		// remainder and falls to the default.
		switch (position % 4) { // 按位置循环使用四种icon
		case 0:
			icon_type = R.drawable.icon_home_one;
			break;
		case 1:
			icon_type = R.drawable.icon_home_two;
			break;
		case 2:
			icon_type = R.drawable.icon_home_three;
			break;
		case 3:
			icon_type = R.drawable.icon_home_four;
			break;
		default:
			icon_type = R.drawable.icon_home_one;
			break;
		}

		Drawable img = getResources().getDrawable(icon_type);
		// 这一步必须要做,否则不会显示.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tv_type.setCompoundDrawables(img, null, null, null);

		tv_progress.setText(str_progress);
		tv_type.setText(title);
		tv_status.setText(status);
	}
}
