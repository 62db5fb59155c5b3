/*
 * One screen that shows either a web page or HTML-formatted text, chosen by the integer "type"
 * extra. Some types load a fixed API page, some show passed text with the web view hidden. Type 6
 * shows a recharge order's status and can cancel a pending order through a network request.
 * onCreate calls initView, getData, setData and loadData in that order, because setData reads the
 * extras and may replace url before loadData loads it.
 */
package com.bradevio.other;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.model.MyCharge;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Tools;
import com.bradevio.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{

	private WebView mWebView;
	private int type = 0;
	private String text, url;
	private TextView tv_text;

	/**
	 * Own loading dialog, separate from BaseActivity's private one, shown while an order cancel
	 * request runs.
	 */
	private LoadingTextDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help);
		initView();
		getData();
		setData();
		loadData();
	}

	private void getData() {
		if (getIntent() != null) {
			type = getIntent().getIntExtra("type", 0);
			text = getIntent().getStringExtra("text");
			url = getIntent().getStringExtra("url");
		}
	}

	private void initView(){
		dialog = new LoadingTextDialog(mContext);
		mWebView = (WebView) findViewById(R.id.layout_help_web);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps every followed link inside this WebView instead of
		// handing it to another app.
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			// Empty override, so page console messages are dropped.
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			}
		});

		tv_text = (TextView) findViewById(R.id.layout_help_tv);
		findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
		findViewById(R.id.include_head_papel_back).setOnClickListener(this);

	}

	private void setData(){
		TextView tv_title = (TextView) findViewById(R.id.include_head_papel_title);
		// Types 0, 4, 5, 7, 11, 13 and 14 replace url with a fixed page; 8, 9, 10 and 12 keep the
		// url extra; 1–3 and 6 hide the web view and show text, though loadData still runs
		// afterwards.
		switch (type) {
		case 0://常见问题
			tv_title.setText("常见问题");
			url = API.faq;
			break;
		case 1:
		case 2:
		case 3:
			mWebView.setVisibility(View.GONE);
			tv_title.setText("说明");
			tv_text.setText(Html.fromHtml(text));
			break;
		case 4:
		case 5://数字竞猜
			tv_title.setText("数字竞猜");
			// The token is URL-encoded with the platform default charset so characters such as &
			// or = do not break the query string.
			url = API.ticket+"?token="+URLEncoder.encode(YktApplication.get().token);
			break;
		case 6:
			tv_title.setText("说明");
			// Reads the serializable order put in by start4Charge; getExtras is null if the
			// activity was started without extras.
			MyCharge obj = (MyCharge) getIntent().getExtras().getSerializable("data");
			dealChargeInformation(obj);
			break;
		case 7://关于
			tv_title.setText("关于");
			url = API.about+"?version_code="+YktApplication.get().versionCode;
			break;
		case 8:
			tv_title.setText(text);
			break;
		case 9:
			tv_title.setText("活动");
			break;
		case 10:
			tv_title.setText(getIntent().getExtras().getString("text"));
			break;

		case 11:
			tv_title.setText("赛事");
			url = API.match_rank_url;
			break;
		case 12:
			tv_title.setText("详情");
			break;
		case 13:
			tv_title.setText("报名");
			url = API.match_signup_url;
			break;
		case 14:
			tv_title.setText("奖金");
			url = API.match_award_url;
			break;
		}

	}

	/**
	 * Renders the order as HTML: statuses 1, 2, 3, 4 and 9 get labels, status 4 adds the server
	 * comment, and only status 1 gets a tappable cancel link.
	 */
	private void dealChargeInformation(final MyCharge obj) {
		// Cleared first so redrawing after a successful cancel (status 9) leaves the text with no
		// cancel action.
		tv_text.setOnClickListener(null);
		String text, str_status = null;
		switch (obj.status) {
		case 1:
			str_status = "待审核";
			break;

		case 2:
			str_status = "审核通过";
			break;
		case 3:
			str_status = "兑换成功";
			break;

		case 4:
			str_status = "兑换失败";
			break;
		case 9:
			str_status = "已取消";
			break;
		}
		if (obj.status == 4) {
			text = "订单号: "+obj.id+"<br>订单状态: "+ str_status+"<br><br>"+obj.comment+"<br><br>有问题请联系客服。";
		}else if(obj.status == 1){
			text = "订单号: "+obj.id+"<br>订单状态: "+ str_status +" <font color=\"#E6443F\">  [取消订单]  </font>";
			tv_text.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					cancelCharge(obj);
				}
			});
		}else {
			text = "订单号: "+obj.id+"<br>订单状态: "+ str_status;
		}
		mWebView.setVisibility(View.GONE);
		tv_text.setText(Html.fromHtml(text));
	}

	private void cancelCharge(final MyCharge obj){
		Tools.showDialog(mContext, "提示", "确定取消订单?", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestCancelCharge(obj);
			}
		});
	}

	/**
	 * isLoading blocks a second request while one is in flight; both listeners reset it.
	 */
	private void requestCancelCharge(final MyCharge obj) {
		if (!isLoading) {
			isLoading = true;
			HashMap<String, String> props = new HashMap<String, String>();
			props.put("token", YktApplication.get().token);
			props.put("id", obj.id+"");
			CustomStringRequest request = new CustomStringRequest(API.cancel_charge,
					props, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					isLoading = false;
					dialog.dismiss();
					try {
						JSONObject json = new JSONObject(response);
						boolean isSuccess = json.optBoolean("success");
						if (isSuccess) {
							// Marks the local order as cancelled (9) and redraws it; result code
							// 2000 with the order id tells the caller of start4Charge which order
							// changed.
							obj.status = 9;
							dealChargeInformation(obj);
							Intent intent = new Intent();
							intent.putExtra("id", obj.id);
							setResult(2000, intent);
						} else {
							// Expects message to be a JSON object and toasts its JSON text; any
							// exception here is caught and ignored, so no toast appears.
							String error_msg = json.getJSONObject("message")
									.toString();
							ToastUtil.getInstance(mContext).makeText(error_msg);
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
			// The dialog is shown before queuing so it is already visible when either listener
			// dismisses it.
			dialog.setTitle("正在取消订单...");
			dialog.show();
			NetworkController.getInstance().addQueue(request);
		}

	}

	private void loadData(){
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Utils.isFastDoubleClick filters rapid repeated taps so the back action runs once.
		if(!Utils.isFastDoubleClick()){
			int id = v.getId();
			switch (id) {
			case R.id.include_head_papel_back:
				finish();
				break;
			}
		}
	}

	public static void start(Context context, int type){
		start(context, type, null);
	}

	/**
	 * Needs an Activity so it can start for result with request code 20, matched by result code
	 * 2000 after a cancel.
	 */
	public static void start4Charge(Activity context, MyCharge obj){
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("type", 6);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", obj);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, 20);
	}

	public static void start(Context context, int type, String text){
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("text", text);
		context.startActivity(intent);
	}

	public static void start(Context context, int type, String text, String url){
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("text", text);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * Type 8 uses the title as header text and keeps the given url, because setData does not
	 * overwrite url for that type.
	 */
	public static void start4Banner(Context context, String title, String url){
		start(context, 8, title, url);
	}

	/**
	 * Back first steps through web history; only when the page cannot go back does the default
	 * handling finish the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// webview可以后退，则后退
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
