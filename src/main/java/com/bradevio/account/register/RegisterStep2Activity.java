/*
 * Lets a user finish their profile after registering by editing the nickname and optionally
 * replacing the avatar, or skip straight to the main screen. Tapping the avatar opens a
 * camera-or-gallery dialog; either result goes to the system crop screen. The cropped bitmap comes
 * back to setPicToView, which shows it and uploads it at once; a successful upload stores the
 * returned URL in temp_upload_icon_url. Commit then sends nickname, token and that URL (or the
 * existing icon_url) to the server. On success it saves the returned UserInfo, opens the main
 * activity and finishes.
 */
package com.bradevio.account.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.customview.SlidingDialog;
import com.bradevio.main.ActivityMain;
import com.bradevio.model.UserInfo;
import com.bradevio.net.API;
import com.bradevio.net.FileUpLoaderController;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.net.NetworkController;
import com.bradevio.net.model.UploadResponse;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.BitmapFillet;
import com.bradevio.utils.FileUtils;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterStep2Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes matched in onActivityResult; pick and camera both lead to the crop step, whose
	 * result arrives under code 3.
	 */
	protected static final int ACTIVITY_RESULT_CODE_PICK = 1;
	protected static final int ACTIVITY_RESULT_CODE_CAMERA = 2;
	protected static final int ACTIVITY_RESULT_CODE_PHOTO_ZOOM = 3;
	private EditText et_username;
	private ImageView iv_icon;
	private UserInfo user;
	/**
	 * PNG bytes of the last cropped avatar; set in setPicToView and cleared after a successful
	 * upload, and uploadImage does nothing while it is null.
	 */
	private byte[] mByte = null;
	private LoadingTextDialog mLoadingDialog;
	/**
	 * Existing avatar URL from the stored profile, sent on commit when no new upload has
	 * succeeded.
	 */
	private String icon_url;
	/**
	 * URL returned by a successful upload; it takes precedence over icon_url both in the request
	 * and in the saved UserInfo.
	 */
	private String temp_upload_icon_url;
	/**
	 * File the camera writes its full photo to, which the crop step then reads back.
	 */
	private String tempCameraPath = FileUtils.getSavePath(mContext)+"/temp.jpg";
	private TextView tv_ignor;
	/**
	 * 是否接受了裁剪之后的回调通知
	 */
    private boolean isLoadedAvaFromCrop = false;
    
	/**
	 * Opens this screen for a result under request code 20.
	 */
	public static void start(Activity context){
		Intent intent = new Intent(context,RegisterStep2Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivityForResult(intent, 20);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register_step2);
		mLoadingDialog = new LoadingTextDialog(this);
		// initVariable must run first, because initView reads nick_name and icon_url from user.
		initVariable();
		initView();
	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.layout_register_step2_et_username);
		et_username.setText(user.nick_name);
		iv_icon = (ImageView) findViewById(R.id.layout_register_step2_iv_usericon);
		((TextView) findViewById(R.id.include_head_papel_title))
				.setText("编辑信息");
		findViewById(R.id.layout_register_step2_btn_commit).setOnClickListener(
				this);
		findViewById(R.id.layout_register_step2_rl_icon)
				.setOnClickListener(this);
		tv_ignor = (TextView) findViewById(R.id.layout_register_step2_btn_ignor);
		tv_ignor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_ignor.setOnClickListener(this);
		// Only a non-empty existing URL is kept and shown; otherwise icon_url stays null unless a
		// later upload succeeds.
		if (null != user.icon_url && 0 < user.icon_url.length()) {
			    this.icon_url = user.icon_url;
				ImageLoaderController.getInstance(mContext).displayImage(user.icon_url, iv_icon, null);
		}
		  
	}

	private void initVariable() {
		this.user = YktApplication.get().getUserInfo();
	}

	@Override
	public void onClick(View v) {
		// Taps that Utils.isFastDoubleClick reports as too close together are dropped.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.layout_register_step2_rl_icon:
				editUserIcon();
				break;
			case R.id.layout_register_step2_btn_commit:
				request();
				break;
			case R.id.layout_register_step2_btn_ignor:
				// Skipping leaves the profile unchanged and goes to the main screen.
				ActivityMain.start(mContext);
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void editUserIcon() {
		ShowPickDialog();
	}

	private void request() {
		String username = et_username.getText().toString();
		if (TextUtils.isEmpty(username)) {
			ToastUtil.getInstance(mContext).makeText("请输入昵称");
			return;
		}

		// Blocks a second submit while one is in flight; both the response and error listeners
		// reset the flag.
		if (isLoading) {
			return;
		}
		isLoading = true;

		Map<String, String> params = new HashMap<String, String>();
		// A newly uploaded avatar wins over the existing one.
		if (null!=temp_upload_icon_url) {
			params.put("icon_url", temp_upload_icon_url);
		}else{
			params.put("icon_url", icon_url);
		}
		
		params.put("nick_name", username);
		params.put("token", YktApplication.get().token);
		String url = API.complete_userinfo;
		CustomStringRequest request = new CustomStringRequest(url, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						isLoading = false;
						try {
							JSONObject obj = new JSONObject(response);
							String data = obj.optString("data");
							UserInfo info = UserInfo.parser_userinfo(data);
							// Success needs both a parsable user in data and success true;
							// anything else shows the same error toast as a parse exception.
							if (info != null && obj.optBoolean("success")) {
								// The saved profile uses the avatar URL that was sent, replacing
								// whatever the server returned in data.
								if (temp_upload_icon_url != null) {
									info.icon_url = temp_upload_icon_url;
								} else {
									info.icon_url = icon_url;
								}
								YktApplication.get().setUserInfo(info);
								ActivityMain.start(mContext);
								finish();
							} else {
								ToastUtil.getInstance(mContext).makeText(
										"完善信息异常");
							}

						} catch (Exception e) {
							ToastUtil.getInstance(mContext).makeText("完善信息异常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						isLoading = false;
						ToastUtil.getInstance(mContext).toastNetError(error);
					}
				});

		mLoadingDialog.setTitle("加载中...");
		mLoadingDialog.show();
		NetworkController.getInstance().addQueue(request);
	}

	/**
	 * Position 0 opens the camera and 1 the gallery; any other position, such as the back option,
	 * does nothing.
	 */
	private void ShowPickDialog() {
		SlidingDialog sd = new SlidingDialog(mContext, "拍照", "从手机相册选取", "返回");
		sd.setOnSlidingDialogClickListener(new SlidingDialog.OnSlidingDialogClickListener() {

			@Override
			public void onSelectPosition(int position) {
				switch (position) {
				case 0:
					openCamera();

					break;
				case 1:
					openPick();
					break;
				}

			}
		});

		sd.show();
	}

	private void openPick() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mContext.startActivityForResult(intent,
				ACTIVITY_RESULT_CODE_PICK);
	}

	private void openCamera() {
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes to tempCameraPath.
		intent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(tempCameraPath)));
		mContext.startActivityForResult(intent,
				ACTIVITY_RESULT_CODE_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera is started with EXTRA_OUTPUT, so its result may carry no Intent. Its image is
		// read from tempCameraPath instead. A cancelled step changes nothing.
		if (resultCode != Activity.RESULT_OK || (data == null && requestCode != ACTIVITY_RESULT_CODE_CAMERA))
			return;
		switch (requestCode) {
		case ACTIVITY_RESULT_CODE_PICK:
			// The picked image's Uri goes straight to the crop step.
			startPhotoZoom(data.getData());
			break;

		case ACTIVITY_RESULT_CODE_CAMERA:// 拍照
			File temp = new File(tempCameraPath);
			startPhotoZoom(Uri.fromFile(temp));
			break;
		// The cropped bitmap is carried in the result Intent's extras.
		case ACTIVITY_RESULT_CODE_PHOTO_ZOOM:
			setPicToView(data);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for a square crop scaled to 250 by 250; return-data true makes the crop screen hand
	 * back the bitmap in the "data" extra that setPicToView reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		mContext.startActivityForResult(intent,
				ACTIVITY_RESULT_CODE_PHOTO_ZOOM);
	}

	/**
	 * Does nothing when the result has no "data" bitmap. Otherwise it passes the bitmap through
	 * BitmapFillet.fillet, shows it, encodes it as PNG into mByte and starts the upload
	 * immediately, so no separate upload step is needed before commit.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null && extras.getParcelable("data") != null) {
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			photo = BitmapFillet.fillet(BitmapFillet.ALL, photo, 90);
			iv_icon.setImageBitmap(photo);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
			mByte = baos.toByteArray();
			isLoadedAvaFromCrop = true;
			uploadImage();
		}
	}
	
    /**
     * 上传图片
     */
    private void uploadImage() {
        if (mByte != null) {
            // The token is URL-encoded so it can sit in the query string.
            String url = API.uploadLogo +"?token=" + URLEncoder.encode(YktApplication.get().token);
            FileUpLoaderController.getInstance(mContext).upLoadImage(url, mByte, new FileUpLoaderController.OnUpLoadCallBack() {
                @Override
                public void onError(String error) {
                	mLoadingDialog.dismiss();
                	ToastUtil.getInstance(mContext).makeText("图片上传失败!");
                }

                @Override
                public void onComplete(String reponse) {
                	// The dialog is dismissed before parsing, so a failed parse still leaves no
                	// dialog open.
                	mLoadingDialog.dismiss();
                    dealUploadResponse(reponse);
                }

                @Override
                public void onStart() {
                    mLoadingDialog.show();
                    mLoadingDialog.setTitle("图片上传中...");
                }
            });
        }
    }

	/**
	 * On success it clears mByte and records the new URL for request; on failure it shows the
	 * server's message; an unparsable response is ignored, leaving temp_upload_icon_url unchanged.
	 */
	private void dealUploadResponse(String response) {
		UploadResponse ur = UploadResponse.parser(response);
		if (ur != null) {
			if (ur.success) {
				// upload succeed
				mByte = null;
                temp_upload_icon_url = ur.url;
            } else {
                ToastUtil.getInstance(mContext).makeText(ur.message);
            }
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A first Back press (repeat count 0) returns false without reaching super.onKeyDown;
		// repeats and other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
