/*
 * Handles taps on the sign-in grid cells and performs the sign-in itself. Each cell's tag is a
 * SignInfo. A tap on an unsigned cell dated today sends the token to the sign-in endpoint and
 * shows a loading dialog. On success it toasts the coins earned and sends the sign broadcast. The
 * isLoading flag, cleared by both response listeners, keeps at most one request in flight.
 */
package com.bradevio.task.sign;

import android.app.Activity;
import android.view.View;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.YktApplication;
import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.model.BaseResource;
import com.bradevio.model.SignInfo;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.net.NetworkUtility;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdapterSign extends ResListAdapter{
	public AdapterSign mAdapterSign;

	private boolean isLoading=false;
	private LoadingTextDialog dialog = new LoadingTextDialog(mContext);
	
	public AdapterSign(Activity context,List<BaseResource> resList) {
		super(context,resList);
	}

	
	@Override
	public View.OnClickListener[] getClickListences() {
		
		return new View.OnClickListener[] { 
				new View.OnClickListener() {
					public void onClick(View v) {
						Object obj = v.getTag();
						// Only unsigned cells (uid 0) react. A cell dated before today matches
						// neither date check and is ignored, while a later one only gets a toast.
						if(obj != null && obj instanceof SignInfo){
							SignInfo signInfo = (SignInfo) obj;
							if(signInfo.uid == 0){
								if(signInfo.dt == Integer.parseInt(TimeUtils.getCurentTimeDT())){
									requestSign();
								}
								if(signInfo.dt > Integer.parseInt(TimeUtils.getCurentTimeDT())){
									ToastUtil.getInstance(mContext).makeText("还没到打卡时间呢~");
								}
							}
						}
					}
				} };
	}
	
	//签到
		public void requestSign() {
			// A tap while a request is pending is dropped rather than queued.
			if (!isLoading) {
				isLoading = true;
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", YktApplication.get().token);
				// The token travels in the query string, built by buildCommonParam from the params
				// map.
				String url = API.signIn + "?" + NetworkUtility.buildCommonParam(params);
				CustomStringRequest request = new CustomStringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						isLoading = false;
						dialog.dismiss();
						// A reply that is not JSON, or a success without a data object, ends in
						// the empty catch, so the user sees no toast at all.
						try {
							JSONObject obj = new JSONObject(response);
							boolean success = obj.optBoolean("success");
							JSONObject data = obj.optJSONObject("data");
							if (success) {
								ToastUtil.getInstance(mContext).makeText("完成打卡获得：" + data.getInt("coins") + "通币");
								BroadcastManager.sendActionSign();
							} else {
								ToastUtil.getInstance(mContext).makeText(obj.getString("message"));
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isLoading = false;
						dialog.dismiss();
						ToastUtil.getInstance(mContext).toastNetError(error);
					}
				});
				dialog.setTitle("正在领取奖励");
				dialog.show();
				NetworkController.getInstance().addQueue(request);
			}
		}

}
