/*
 * Shows one of two article-list fragments inside a single container, chosen by the int "type"
 * extra: 0 shows FragmentUserArticlesPost and 1 shows FragmentUserArticlesCollect. The static
 * start methods open the login screen instead when no user is logged in; otherwise they launch
 * this activity for a result. On create, initData picks and adds the fragment, then initLayout
 * sets the header title from the same type. A first back-key press is offered to the shown
 * fragment's onBack before the activity handles it.
 */
package com.bradevio.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.fragment.BaseFragment;
import com.bradevio.other.BaseActivity;
import com.bradevio.user.articles.FragmentUserArticlesCollect;
import com.bradevio.user.articles.FragmentUserArticlesPost;
import com.bradevio.utils.Utils;

public class UserActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Fragment in the container, either found by tag or newly added; onKeyDown casts it to
     * BaseFragment.
     */
    private Fragment mFragment;
    /**
     * initData overwrites this with the extra, or -1 when the extra is absent; -1 adds no fragment
     * and leaves the title text null.
     */
    private int type = 0;
    /**
     * These class names serve both as fragment tags and as the names given to
     * Fragment.instantiate.
     */
    private String  classUserArticlePostListFragment     = FragmentUserArticlesPost.class.getName();
    private String classUserArticleCollectListFragment = FragmentUserArticlesCollect.class.getName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user);
        // Must run before initLayout, because the title switch there reads the type set here.
        initData();
        initLayout();
        startUsingBack();
    }
    private void initData(){
        Intent intent = getIntent();
        if (intent != null){
            type=getIntent().getIntExtra("type",-1);
            switch (type){
                case 0 :
                    // The whole extras bundle, including "type", becomes the new fragment's
                    // arguments.
                    setView(classUserArticlePostListFragment,  intent.getExtras());
                    break;
                case 1:
                    setView(classUserArticleCollectListFragment,  intent.getExtras());
                    break;
                default:
                    break;
            }
            
            
        }
    }
    private void initLayout() {
        findViewById(R.id.include_head_papel_back).setOnClickListener(this);
        findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
        TextView tv_title = ((TextView)findViewById(R.id.include_head_papel_title));
        String text = null;
        switch (type){
        case 0 :
            text = "我发表的帖子";
            break;
        case 1:
            text = "我收藏的帖子";
            break;
        default:
            break;
        }
        tv_title.setText(text);

    }

    /**
     * Adds the named fragment to the container, tagged with its class name, unless one with that
     * tag exists; the bundle only reaches a newly created fragment.
     */
    private void setView(String className, Bundle bundle){
        // After a recreation the fragment manager has already restored the fragment under its tag.
        mFragment = mContext.getSupportFragmentManager().findFragmentByTag(className);
        if (mFragment != null) {
            return;
        }
        FragmentTransaction ft = mContext.getSupportFragmentManager().beginTransaction();
        mFragment = Fragment.instantiate(mContext, className, bundle);
        ft.add(R.id.layout_user_fragment_container, mFragment,
                className);
        ft.commit();
    }
    
    /**
     * When not logged in, only the login screen is started and UserActivity is not; otherwise the
     * request code is 200.
     */
    private static void start(Activity context, int type){
        //判断是否登陆
        if(!YktApplication.get().isLogin()){
            LoginActivity.start(context);
        } else {
            Intent intent = new Intent(context,UserActivity.class);
            intent.putExtra("type", type);
            context.startActivityForResult(intent,200);
        }
    }
    
    public static void startMyPostArticle(Activity context){
        start(context, 0);
    }
    
    public static void startMyCollectArticle(Activity context){
        start(context, 1);
    }
    
    
    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastDoubleClick reports as too quick after the last one are ignored.
        if (!Utils.isFastDoubleClick()) {
            int id = v.getId();
            switch (id) {
                case R.id.include_head_papel_back:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down (repeat count 0) is offered to the fragment; if its onBack
        // returns true the event is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 验证是否退出本界面
            boolean isBack = ((BaseFragment) mFragment).onBack();
            if (isBack) {
                return true;
            }
            super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
}
