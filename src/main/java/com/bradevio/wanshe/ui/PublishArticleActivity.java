/*
 * Provides the screen for writing a post: a title, content that can take faces from a FaceView
 * panel, and images handled by the embedded FragmentPostArticleImages fragment, all sent to
 * API.addArticle. A global layout listener measures the soft keyboard on every layout pass and
 * sizes a spacer view to match. It hides the face panel when the keyboard appears, except on the
 * pass after showOrHideFaceView closed the keyboard to open the panel; isClosing carries that
 * signal between the two. Posting checks the fields, builds the query from the common parameters
 * plus the image parameters, and uses isLoading to block a second send. The activity adds itself
 * to PublicWay.activityList, so onBack finishes every listed activity and clears the shared Bimp
 * selection.
 */
package com.bradevio.wanshe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ykt.networktool.Request;
import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.StringRequest;

import com.king.photo.util.Bimp;
import com.king.photo.util.PublicWay;
import com.king.photo.util.Res;
import com.renvinex.face.FaceView;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.db.PreferenceUitl;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.net.NetworkUtility;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PublishArticleActivity extends BaseActivity implements View.OnClickListener {

    private View mView;
    private EditText et_title;
    private EditText et_cotent;
    /**
     * Section the post goes to; it is 0 when the intent has none, and after recreation the saved
     * value replaces the intent's.
     */
    private int section_id = 0;

    private LoadingTextDialog mLoadingDialog;
    private String key;
    private FaceView mFaceView;
    private FragmentPostArticleImages mImagesFragment;
    /**
     * Visibility of the face panel as tracked here; the toggle reads this flag rather than asking
     * the view.
     */
    private boolean isShowingFaceView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and kept in mView so the keyboard-measuring layout listener can
        // be attached to the root.
        mView = getLayoutInflater().inflate(R.layout.layout_fragment_wanshe_article_post, null);
        setContentView(mView);
        // initVariable runs first so section_id comes from the intent; saved state below may then
        // overwrite it.
        initVariable();
        initLayout();
        // Restoring comes after initLayout because the EditTexts must already be looked up.
        if (savedInstanceState != null) {
            String title = savedInstanceState.getString("title");
            String content = savedInstanceState.getString("content");
            section_id = savedInstanceState.getInt("section_id");
            et_title.setText(title);
            et_cotent.setText(content);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("title", et_title.getText().toString());
        savedInstanceState.putString("content", et_cotent.getText().toString());
        savedInstanceState.putInt("section_id", section_id);
    }

    /**
     * Spacer below the editing area whose height follows the keyboard, so the bottom content moves
     * up above it.
     */
    private View mouseView;

    protected void initLayout() {
        mLoadingDialog = new LoadingTextDialog(mContext);
        mFaceView = (FaceView) findViewById(R.id.layout_youba_fragment_article_post_faceview);
        et_title = (EditText) findViewById(R.id.layout_youba_fragment_article_post_et_title);
        et_cotent = (EditText) findViewById(R.id.layout_youba_fragment_article_post_et_content);

        mFaceView.setEditText(et_cotent);

        findViewById(R.id.layout_youba_fragment_article_post_iv_image).setOnClickListener(this);
        findViewById(R.id.layout_youba_fragment_article_post_iv_face).setOnClickListener(this);

        mImagesFragment = (FragmentPostArticleImages) mContext.getSupportFragmentManager().findFragmentById(R.id.layout_youba_fragment_article_post_fragment_images);
        mImagesFragment.setPublishArticleActivity(this);

        ((TextView) findViewById(R.id.include_head_papel_title)).setText(R.string.title_publish);
        findViewById(R.id.include_head_papel_back).setOnClickListener(this);
        findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
        findViewById(R.id.include_head_papel_tv_post).setOnClickListener(this);
        findViewById(R.id.include_head_papel_tv_post).setVisibility(View.VISIBLE);

        mouseView = findViewById(R.id.layout_youba_fragment_article_post_v_mouse);
        // Runs on each layout pass: for example, a content height of 1800 with a visible frame of
        // 1000 gives mouseHeight 800, and the spacer becomes 800 high. isClosing is cleared after
        // one pass, so it only protects the face panel that showOrHideFaceView has just opened
        // while the keyboard is still going away.
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mouseHeight = getKeyboardHeight(mouseView);
                changeViewHeight(mouseHeight);
                if (mouseHeight > 0 && !isClosing) {
                    mFaceView.hide();
                    isShowingFaceView = false;
                }
                isClosing = false;
            }
        });

        // Returning false leaves the touch to the EditText itself, so cursor placement and focus
        // still work.
        et_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchContent();
                return false;
            }
        });

        et_cotent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchContent();
                return false;
            }
        });

        // Focuses the title and raises the keyboard as soon as the screen opens.
        showMouse();
    }

    protected void initVariable() {
        section_id = getIntent().getIntExtra("section_id", 0);
        key = YktApplication.get().getRequestKey();
        // Registered here so that onBack finishes it along with every other listed activity;
        // onDestroy takes it out again.
        PublicWay.activityList.add(this);
    }

    /**
     * Touching either field brings the keyboard back and closes the face panel, so the two never
     * show together.
     */
    private void onTouchContent() {
        showMouse();
        mFaceView.hide();
        isShowingFaceView = false;
    }

    /**
     * 从本地保存的草稿恢复发帖内容
     */
    private void initArticleData() {
        // A stored flag of 1 marks a saved draft; a section_id already set from the intent wins
        // over the draft's, and missing text defaults to empty.
        if (PreferenceUitl.getInstance(mContext).getInt("ifSaveArticle", 0) == 1) {
            if (section_id == 0) {
                section_id = PreferenceUitl.getInstance(mContext).getInt("section_id", 0);
            }
            et_title.setText(PreferenceUitl.getInstance(mContext).getString("title", ""));
            et_cotent.setText(PreferenceUitl.getInstance(mContext).getString("content", ""));
        }
    }

    private int mouseHeight;

    /**
     * 改变输入法占位 view 的高度，使底部内容随键盘上移
     */
    private void changeViewHeight(final int height) {
        // The cast requires mouseView's parent to be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mouseView.getLayoutParams();
        // Set only on a change: setLayoutParams requests a layout, whose pass calls this again.
        if (linearParams.height != height) {
            linearParams.height = height;
            mouseView.setLayoutParams(linearParams);
        }
    }

    /**
     * 获取输入法高度
     */
    private int getKeyboardHeight(final View v) {
        Rect r = new Rect();
        v.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();

        // The content view's height minus the visible frame is the covered part; with no keyboard
        // the two match and the result is 0.
        int deviceHeight = getWindow().findViewById(android.R.id.content).getHeight();
        return deviceHeight - visibleHeight;
    }

    /**
     * 让标题框获取焦点并延时弹出输入法
     */
    private void showMouse() {
        et_title.setFocusable(true);
        et_title.setFocusableInTouchMode(true);
        et_title.requestFocus();
        // showSoftInput is called 300 ms after the focus request, on the timer's own thread rather
        // than at once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        et_title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_title, 0);
                // Its one task done, the timer ends its thread.
                timer.cancel();
            }
        }, 300);
    }

    /**
     * 发表文章
     */
    private void postArticle() {
        String title = et_title.getText().toString();
        // Checks run title first, then content. If either is empty, or an image is still
        // uploading, a toast is shown and nothing is sent.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.getInstance(mContext).makeText("请输入标题");
        } else {
            String content = et_cotent.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.getInstance(mContext).makeText("请输入内容");
            } else if (mImagesFragment.isUploading()) {
                // An image still uploading has no url yet and would be left out of the post.
                ToastUtil.getInstance(mContext).makeText("图片上传中...");
            } else {
                // post
                if (!isLoading) {
                    // Set before sending and cleared in both listeners, so taps while a request is
                    // pending send nothing.
                    isLoading = true;
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("section_id", section_id + "");
                    params.put("title", title);
                    params.put("content", content);
                    params.put("key", "" + key);

                    // All fields, the key among them, go in the URL query string, even though the
                    // request method is POST.
                    String unimage_params = NetworkUtility.buildCommonParam(params);

                    // The fragment receives the common-parameter string and returns it with the
                    // image parameters added.
                    String result_params = mImagesFragment.getImages(unimage_params);

                    String url = API.addArticle + "?" + result_params;

                    StringRequest request = new StringRequest(
                            Request.Method.POST,
                            url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The flag and dialog are reset before parsing, so a bad
                                    // response still leaves the screen usable.
                                    isLoading = false;
                                    mLoadingDialog.dismiss();
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        boolean success = obj.optBoolean("success");
                                        if (success) {
                                            BroadcastManager.sendActionArticle();
                                            ToastUtil.getInstance(mContext).makeText("已发表");
                                            // Clears the shared image selection so the next
                                            // compose screen starts empty, then closes this one.
                                            Bimp.tempSelectBitmap.clear();
                                            mContext.finish();
                                        } else {
                                            // On failure the server's own message is shown and the
                                            // screen stays open for another try.
                                            ToastUtil.getInstance(mContext).makeText(obj.optString("message"));
                                        }
                                    } catch (Exception e) {
                                        ToastUtil.getInstance(mContext).makeText("数据异常!");
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    isLoading = false;
                                    mLoadingDialog.dismiss();
                                    ToastUtil.getInstance(mContext).makeText(error.getMessage());
                                }
                            });

                    NetworkController.getInstance().addQueue(request);
                    // The dialog is shown after queueing and dismissed by whichever listener
                    // answers.
                    mLoadingDialog.show();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are ignored.
        if (!Utils.isFastDoubleClick()) {
            int id = v.getId();
            switch (id) {
                case R.id.layout_youba_fragment_article_post_iv_image:
                    // Clears the shared bitmap selection before opening the picker, so images
                    // chosen earlier are dropped.
                    Res.init(this);
                    Bimp.tempSelectBitmap.clear();
                    mImagesFragment.showPhoto();
                    break;
                case R.id.layout_youba_fragment_article_post_iv_face:
                    showOrHideFaceView();
                    break;
                case R.id.include_head_papel_tv_post:
                    postArticle();
                    break;
                case R.id.include_head_papel_back:
                    onBack();
                    break;
            }
        }
    }

    /**
     * True from the moment the face panel is opened over a visible keyboard until the next layout
     * pass, which then keeps the panel visible.
     */
    private boolean isClosing = false;

    private void showOrHideFaceView() {
        isClosing = false;
        if (!isShowingFaceView) {
            // The keyboard is closed only if the last measured height shows it open.
            if (mouseHeight > 0) {
                Utils.closeKeyboard(et_cotent, mContext);
                isClosing = true;
            }
            mFaceView.show();
            isShowingFaceView = true;
        } else {
            mFaceView.hide();
            isShowingFaceView = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, returns true, so the default back handling never runs and
        // onBack decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        }
        return true;
    }

    public void onBack() {
        // Finishes each non-null activity in the shared list, this one included, then clears the
        // selection.
        for (int i = 0; i < PublicWay.activityList.size(); i++) {
            if (null != PublicWay.activityList.get(i)) {
                PublicWay.activityList.get(i).finish();
            }
        }
        Bimp.tempSelectBitmap.clear();
        finish();
    }


    /**
     * Starts the screen for the given section; onCreate reads the section through initVariable.
     */
    public static void start(Activity context, int section_id) {
        Intent intent = new Intent(context, PublishArticleActivity.class);
        intent.putExtra("section_id", section_id);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance so the shared list does not keep a destroyed activity.
        PublicWay.activityList.remove(this);
    }

}
