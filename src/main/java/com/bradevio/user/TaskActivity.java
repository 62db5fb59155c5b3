/*
 * Lists the user's task records (type 0) or charge records (type 1) from the fund endpoint, and
 * lets a charge record be shared. After the share address is fetched, a ShareController is built
 * from it. openShare remembers the chosen charge and opens the share wall, and a successful post
 * on a known platform is reported to the share endpoint, whose success marks that charge as
 * shared. A result code of 2000 from another screen marks a charge as cancelled.
 */
package com.bradevio.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.bradevio.R;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.model.BaseResource;
import com.bradevio.model.MyCharge;
import com.bradevio.model.MyTask;
import com.bradevio.model.Share;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.ShareController;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskActivity extends BaseActivity implements View.OnClickListener{
	private ListView mListView;
	private LoadingTextDialog mLoadingDialog;
	private ChargeAdapter mChargeAdapter;
	private List<BaseResource> mData;
	private TextView view_empty;
	private int type = 0;//type=0表示任务记录，type=1表示兑换记录
	private MyCharge  myCharge;
	private ShareController mShareController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_conversion);	
		// getData must run before initView because the title depends on type. The record list is
		// requested once the share-URL request has answered or failed.
		getData();
		initView();
		loadShareUrl();
	}
	
	private void getData(){
		if(getIntent()!=null){
			// A missing extra keeps the default of 0, task records.
			type=getIntent().getIntExtra("type", 0);
		}
		mLoadingDialog=new LoadingTextDialog(mContext);
	}
	
	private void initView(){
		mListView=(ListView)findViewById(R.id.layout_conversion_lv);
		view_empty=(TextView) findViewById(R.id.layout_conversion_tv_empty);
		TextView tv_title=(TextView)findViewById(R.id.include_head_papel_title);
		// Any type other than 0 gets the charge-records title.
		tv_title.setText("兑换记录");
		if(type==0){
			tv_title.setText("任务记录");
		}
		findViewById(R.id.include_head_papel_back).setOnClickListener(this);
		findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.include_head_papel_back:
			finish();
			break;
		}
	}
	
	/**
	 * The whole list is replaced on each reply and parsed by the model that matches type, but both
	 * kinds are shown through ChargeAdapter.
	 */
	private void request(){
		String url =API.myfund;
		CustomStringRequest request=new CustomStringRequest(url, new Response.Listener<String>()
				{
			@Override
			public void onResponse(String response){
				mLoadingDialog.dismiss();
				if(type==0){
					mData=MyTask.parser_list(response);
				}else{
					mData=MyCharge.parser_list(response);
				}
				// A null parse leaves any earlier adapter in place, while checkDataEmpty still
				// shows the empty text, since it tests mData itself.
				if(mData!=null){
					mChargeAdapter=new ChargeAdapter(mContext, mData);
					mListView.setAdapter(mChargeAdapter);
				}
				checkDataEmpty();
			}
				},new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error){
						mLoadingDialog.dismiss();
						ToastUtil.getInstance(mContext).toastNetError(error);
					}
				});
		mLoadingDialog.show();
		NetworkController.getInstance().addQueue(request);
	}
	
	private void checkDataEmpty(){
		if(mData==null||mData.size()==0){
			int text;
			// Only type 1 picks the charge wording; every other type gets the task wording.
			if(type==1){
				text=R.string.text_listview_no_data_charge;
			}else{
				text=R.string.text_listview_no_data_task;
			}
			view_empty.setText(text);
			view_empty.setVisibility(View.VISIBLE);
		}else{
			view_empty.setVisibility(View.GONE);
		}
	}
	
	protected void loadShareUrl() {
		CustomStringRequest request = new CustomStringRequest(
				API.shareUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						isLoading = false;
						mLoadingDialog.dismiss();
						Share info = Share.parser_one(response);
						
						// A reply that parses but reports failure shows its message, yet still
						// builds the controller from whatever url, content and title it holds.
						if(info!=null&&!info.success){
							ToastUtil.getInstance(mContext).makeText(info.message);
						}			
						if(info!=null){
							mShareController = new ShareController(mContext, info.url, info.content, info.title);
						}
						request();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isLoading = false;
						mLoadingDialog.dismiss();
						ToastUtil.getInstance(mContext).toastNetError(error);
						request();
					}
				});
		// request() shows the same dialog again once this reply arrives, so the dialog covers both
		// loads in turn.
		mLoadingDialog.show();
		NetworkController.getInstance().addQueue(request);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2000 carries the id of a cancelled charge. All other results go to the share
		// SDK's SSO handler, once mShareController is built.
		switch (resultCode) {
		case 2000:
			int id = data.getIntExtra("id", -1);
			dealResult4CancelCharge(id);
			break;
		default:
			if (mShareController == null) {
				break;
			}
			UMSsoHandler ssoHandler = mShareController.getUMSocialService()
					.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			break;
		}
	}
	
	/**
	 * Every record whose id matches is cast to MyCharge, given status 9 and redrawn. An id of -1
	 * from a missing extra matches only a record with id -1.
	 */
	private void dealResult4CancelCharge(int id){
		for(BaseResource br:mData){
			if(br.id==id){
				MyCharge myCharge=(MyCharge) br;
				myCharge.status=9;
				mChargeAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void share_report(String media) {
		// A second report while one is pending is dropped, so a share made during an earlier
		// report is not recorded.
		if (!isLoading) {
			isLoading = true;

			Map<String, String> params = new HashMap<String, String>();
			params.put("media", media);
			// myCharge is the charge last passed to openShare.
			params.put("charge_id", myCharge.id + "");
			CustomStringRequest request = new CustomStringRequest(API.share, params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							isLoading = false;
							mLoadingDialog.dismiss();
							dealResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							isLoading = false;
							mLoadingDialog.dismiss();
							ToastUtil.getInstance(mContext).toastNetError(error);
						}
					});

			setLoadingDialogText("正在获取通币");
			mLoadingDialog.show();
			NetworkController.getInstance().addQueue(request);
		}
	}
	
	private void dealResult(String json){
		try {
			// An empty reply is ignored, and any JSON error is swallowed by the empty catch.
			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				boolean success = obj.optBoolean("success");
				if (success) {
					if(myCharge!=null){
						// The flag is set on the object handed to openShare, then the adapter
						// redraws.
						myCharge.is_shared=true;
					}
					if(mChargeAdapter!=null){
						mChargeAdapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.getInstance(mContext).makeText(obj.optString("message"));
				}
			}
		} catch (Exception e) {
		}
	}
	
	
	public static void start(Context context,int type) {
		Intent intent = new Intent(context, TaskActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	
	public void openShare(MyCharge myCharge){
		// The charge is stored before the controller check, so it is kept even when the wall does
		// not open.
		this.myCharge=myCharge;
		// Without the share address there is nothing to share yet.
		if(mShareController==null){
			return;
		}
		mShareController.openShareWall(new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only code 200 counts as success. Each of the four known platforms reports under
				// its own media name; other platforms still get the success toast but no report.
				if (200 == eCode) {
					if (SHARE_MEDIA.QQ == platform) {
						share_report("qq");
					} 
					if (SHARE_MEDIA.WEIXIN == platform) {
						share_report("wechatSession");
					} 
					if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
						share_report("wechatTimeline");
					} 
					if (SHARE_MEDIA.QZONE == platform) {
						share_report("qzone");
					}
					Toast.makeText(mContext, "分享成功...", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "分享失败..." + eCode, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

}
