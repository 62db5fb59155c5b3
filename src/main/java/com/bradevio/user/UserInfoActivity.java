/*
 * Shows the logged-in user's account, nickname, id and avatar, read from YktApplication's user
 * info, and lets the user replace the avatar. Tapping the avatar opens a dialog to take a photo
 * (written to tempCameraPath) or pick one from the gallery; either image is sent to the system
 * crop screen, which returns a 250×250 bitmap. That bitmap is passed through BitmapFillet, shown,
 * PNG-encoded into mByte and uploaded with the token. A successful upload's URL is then posted to
 * the profile endpoint by request(), whose success saves the new user info and broadcasts
 * ACTION_USERINFO_EDIT. The receiver, registered in loadData and unregistered in onDestroy, reacts
 * to that broadcast by reloading the views.
 */
package com.bradevio.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.AccountManagerActivity;
import com.bradevio.account.EditUserInfoActivity;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.customview.SlidingDialog;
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

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView    tv_userAccount, tv_nickname, tv_userid;
    private ImageView   iv_userIcon;
    private LoadingTextDialog mLoadingDialog;
    /**
     * PNG bytes of the cropped avatar waiting to be uploaded; uploadImage does nothing while this
     * is null, and a successful upload clears it.
     */
    private byte[] mByte = null;
    private UserInfo user;
    /**
     * Avatar URL known when the screen opened, set only if non-empty; request() falls back to it
     * when no new upload URL exists.
     */
    private String icon_url;
    /**
     * URL returned by the last successful upload; request() prefers it over icon_url.
     */
    private String temp_upload_icon_url;
    /**
     * Request codes that onActivityResult uses to tell the pick, camera and crop steps apart.
     */
    protected static final int ACTIVITY_RESULT_CODE_PICK = 1;
    protected static final int ACTIVITY_RESULT_CODE_CAMERA = 2;
    protected static final int ACTIVITY_RESULT_CODE_PHOTO_ZOOM = 3;
    /**
     * The camera writes its full image to this file through EXTRA_OUTPUT, and the camera result is
     * read back from here.
     */
    private String tempCameraPath = FileUtils.getSavePath(mContext) + "/temp.jpg";
    private boolean isLoadedAvaFromCrop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_user_info);
        setTitle("用户信息");
        startUsingBack();

        // initLayout reads user, so initVariable goes first; loadData writes into the views that
        // initLayout looks up, so it goes last.
        initVariable();
        initLayout();
        loadData();
    }

    private void initVariable() {
        user = YktApplication.get().getUserInfo();
        mLoadingDialog = new LoadingTextDialog(this);
    }

    private void initLayout() {
        tv_userAccount = ((TextView)findViewById(R.id.layout_fragment_user_info_tv_account));
        tv_nickname = ((TextView)findViewById(R.id.layout_fragment_user_info_tv_nickname));
        tv_userid = ((TextView)findViewById(R.id.layout_fragment_user_info_tv_id));
        iv_userIcon = ((ImageView)findViewById(R.id.layout_fragment_user_info_iv_usericon));
        if(user.icon_url!=null&&user.icon_url.length()>0){
            icon_url=user.icon_url;
            ImageLoaderController.getInstance(mContext).displayImage(user.icon_url, iv_userIcon, null);
        }

        findViewById(R.id.layout_fragment_user_info_iv_usericon).setOnClickListener(this);
        findViewById(R.id.layout_fragment_user_info_ll_myaccount).setOnClickListener(this);
        findViewById(R.id.layout_fragment_user_info_ll_nickname).setOnClickListener(this);
        findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
        findViewById(R.id.include_head_papel_back).setOnClickListener(this);

    }

    private void loadData() {
        // User info is read again from the application on each call, so a reload after setUserInfo
        // shows the saved values.
        user = YktApplication.get().getUserInfo();
        tv_userAccount.setText(user.mobile_number);
        tv_nickname.setText(user.nick_name);
        tv_userid.setText(user.id+"");
        ImageLoaderController.getInstance(mContext).displayImage(user.icon_url, iv_userIcon, null);
        registerBroadcast();
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isFastDoubleClick()) {
            int id = v.getId();
            switch (id) {
                case R.id.layout_fragment_user_info_iv_usericon:
                    editUserIcon();
                    break;
                case R.id.layout_fragment_user_info_ll_myaccount:
                    AccountManagerActivity.start(mContext);
                    break;
                case R.id.layout_fragment_user_info_ll_nickname:
                    EditUserInfoActivity.start(mContext);
                    break;
                case R.id.include_head_papel_back:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    private void editUserIcon(){
        ShowPickDialog();
    }
    /**
     * Sends the avatar URL and token to complete_userinfo; isLoading blocks a second request until
     * either listener clears it.
     */
    private void request(){
        if(!isLoading){
            isLoading=true;
            Map<String, String> params=new HashMap<String, String>();
            // Example: after an upload returns a URL, that URL is sent; with no upload yet, the
            // starting icon_url (possibly null) is sent.
            if(temp_upload_icon_url!=null){
                params.put("icon_url", temp_upload_icon_url);
            }else {
                params.put("icon_url", icon_url);
            }
            params.put("token", YktApplication.get().token);

            String url= API.complete_userinfo;
            CustomStringRequest request=new CustomStringRequest(url, params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    mLoadingDialog.dismiss();
                    isLoading=false;
                    try {
                        JSONObject obj=new JSONObject(response);
                        String data=obj.optString("data");
                        UserInfo info= UserInfo.parser_userinfo(data);
                        // Needs both a parsed UserInfo and "success" true; any other outcome,
                        // including a JSON exception, shows the upload error toast.
                        if(info!=null&&obj.optBoolean("success")){
                            if(temp_upload_icon_url!=null){
                                // The stored user info carries the URL that was just sent,
                                // whatever icon_url the parsed data held.
                                info.icon_url = temp_upload_icon_url;
                            }else {
                                info.icon_url = icon_url;
                            }
                            YktApplication.get().setUserInfo(info);
                           // This broadcast reaches this activity's own receiver, which calls
                           // loadData to refresh the views.
                           BroadcastManager.sendActionUserInfoEdit();

                        }else {
                            ToastUtil.getInstance(mContext).makeText("图片上传异常");
                        }
                    }catch (Exception e) {
                        ToastUtil.getInstance(mContext).makeText("图片上传异常");
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    isLoading=false;
                    ToastUtil.getInstance(mContext).toastNetError(error);
                }
            });
            // The dialog is shown before the request is queued; both listeners dismiss it.
            mLoadingDialog.setTitle("图片上传中...");
            mLoadingDialog.show();
            NetworkController.getInstance().addQueue(request);

        }
    }
    /** 选择头像来源：拍照或从相册选取 */
    private void ShowPickDialog() {
        SlidingDialog sd = new SlidingDialog(mContext, "拍照", "从手机相册选取","返回");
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
                    default:
                        break;
                }
            }
        });
        sd.show();
    }

    // when select pick, start it
    private void openPick() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mContext.startActivityForResult(intent, ACTIVITY_RESULT_CODE_PICK);
    }

    // when select camera, start it
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera result Intent may carry no data, which is why
        // onActivityResult accepts a null Intent for this request code.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempCameraPath)));
        mContext.startActivityForResult(intent, ACTIVITY_RESULT_CODE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only completed steps go on. Camera results are handled even when data is null, because
        // the picture is read from tempCameraPath rather than from the Intent.
        if (resultCode == RESULT_OK && (data != null || requestCode == ACTIVITY_RESULT_CODE_CAMERA)) {
            switch (requestCode) {
                case ACTIVITY_RESULT_CODE_PICK:// 选择本地图片
                    // The gallery result carries the chosen image's Uri, which goes straight to
                    // cropping.
                    startPhotoZoom(data.getData());
                    break;
                case ACTIVITY_RESULT_CODE_CAMERA:// 相机拍照完毕
                    File temp = new File(tempCameraPath);
                    // Cropping reads the camera image from the file it was written to.
                    startPhotoZoom(Uri.fromFile(temp));
                    break;
                case ACTIVITY_RESULT_CODE_PHOTO_ZOOM:
                    // The crop result holds the cropped bitmap in its extras rather than in a
                    // file.
                    setPicToView(data);
                    break;
            }
        }
    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        // With return-data true, the cropped bitmap comes back in the result extras under "data",
        // which setPicToView reads.
        intent.putExtra("return-data", true);
        mContext.startActivityForResult(intent, ACTIVITY_RESULT_CODE_PHOTO_ZOOM);
    }

    /**
     * 设置头像
     */
    private void setPicToView(Intent picdata) {
        // With no extras or no "data" bitmap, nothing is shown or uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null && extras.getParcelable("data") != null) {
            Bitmap photo = extras.getParcelable("data");
            photo = BitmapFillet.fillet(BitmapFillet.ALL, photo, 90);
            iv_userIcon.setImageBitmap(photo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect on the bytes.
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            mByte = stream.toByteArray();
            // Marks that the current avatar bytes came from the crop step.
            isLoadedAvaFromCrop = true;
            uploadImage();
        }
    }

    private void uploadImage(){
        if(mByte!=null){
            // The token is URL-encoded into the query string; the one-argument encode uses the
            // platform default charset.
            String url = API.uploadLogo + "?token=" + URLEncoder.encode(YktApplication.get().token);
            FileUpLoaderController.getInstance(mContext).
            upLoadImage(url, mByte, new FileUpLoaderController.OnUpLoadCallBack() {
                // The dialog is shown when the upload starts; onError and onComplete both dismiss
                // it.
                @Override
                public void onStart(){
                    mLoadingDialog.show();
                    mLoadingDialog.setTitle("图片上传中...");
                }

                @Override
                public void onError(String error){
                    mLoadingDialog.dismiss();
                    ToastUtil.getInstance(mContext).makeText("图片上传失败!");
                }

                @Override
                public void onComplete(String reponse){
                    mLoadingDialog.dismiss();
                    // Success is decided from the response body, not from onComplete alone.
                    dealUploadResponse(reponse);
                }
            });
        }

    }

    /**
     * A response that parses to null is ignored with no message; success clears mByte, keeps the
     * URL and posts it via request(); failure shows the server's message.
     */
    private void dealUploadResponse(String response){
        UploadResponse ur = UploadResponse.parser(response);
        if(ur!=null){
            if(ur.success){
               mByte=null;
                temp_upload_icon_url=ur.url;
                request();
            } else {
                ToastUtil.getInstance(mContext).makeText(ur.message);
            }
        }
    }

    /**
     * Only ACTION_USERINFO_EDIT triggers a reload; other actions on this receiver are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastConstant.ACTION_USERINFO_EDIT)) {
               loadData();
            }

        }
    };

    private void registerBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConstant.ACTION_USERINFO_EDIT);
        // Registered through the application's local receiver mechanism; onDestroy unregisters the
        // same receiver object.
        YktApplication.get().registerLocalReceiver(filter, receiver);
    }

    private void unRegisterBroadcast(){
        YktApplication.get().unregisterLocalReceiver(receiver);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unRegisterBroadcast();
    }

    public static void start(Activity context){
        Intent intent = new Intent(context, UserInfoActivity.class);
        // Started with plain startActivity, so no result is returned to the caller.
        context.startActivity(intent);
    }
}
