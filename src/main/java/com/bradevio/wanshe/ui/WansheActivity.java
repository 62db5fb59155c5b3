/*
 * Hosts one Wanshe screen at a time as a fragment. The static start methods put an int "type" and
 * an optional bundle into the intent and launch this activity for a result with
 * requestcode_allsection. On create, the type selects a fragment class, and that fragment is added
 * to the container once, tagged with its class name. Back presses and activity results are passed
 * to that fragment, cast to BaseFragment.
 */
package com.bradevio.wanshe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.bradevio.R;
import com.bradevio.fragment.BaseFragment;
import com.bradevio.main.wanshe.all.FragmentHomeWansheAll;
import com.bradevio.main.wanshe.all.FragmentHomeWansheAllList;
import com.bradevio.model.Section;
import com.bradevio.other.BaseActivity;
import com.bradevio.wanshe.model.Article;

public class WansheActivity extends BaseActivity {

    /**
     * Fully qualified class names, each used both to instantiate a fragment and as its tag.
     */
    private final String mWansheAll = FragmentHomeWansheAll.class.getName();
    private final String mySectionFragmentClass=FragmentHomeWansheAllList.class.getName();
    private final String articleListClass= FragmentArticleList.class.getName();
    private final String articleDetailClass= FragmentArticleCommentDetail.class.getName();
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_board);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            // Type defaults to 0; 0 and any type not listed below add no fragment.
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case 1: {
                    initView(mWansheAll, null);
                    break;
                }
                case 2: {
                    // All the intent's extras, "type" and "data" among them, become the fragment's
                    // arguments.
                    initView(articleListClass, intent.getExtras());
                    break;
                }
                case 3: {
                    initView(articleDetailClass, intent.getExtras());
                    break;
                }
                case 6: {
                    initView(mySectionFragmentClass, null);
                    break;
                }
            }
        }
    }

    private void initView(String className, Bundle bundle) {
        // On recreation the fragment manager has already restored the fragment; it is kept.
        mFragment = getSupportFragmentManager().findFragmentByTag(className);
        if (mFragment != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mFragment = Fragment.instantiate(mContext, className, bundle);
        ft.add(R.id.layout_board_fragment_container, mFragment, className);
        ft.commit();
    }

    /**
     * Request code that start passes to startActivityForResult.
     */
    public static int requestcode_allsection = 10001;
    public static int resultcode_allsection = 10002;

    /**
     * 进入主板块
     */
    public static void startSectionManager(Activity context) {
        start(context, 1, null);
    }

    /**
     * 文章列表
     */
    public static void startArticleList(Activity context, Section section) {

        Bundle bundle = new Bundle();
        // The section is passed serialized under "data" for the list fragment to read.
        bundle.putSerializable("data", section);
        start(context, 2, bundle);
    }

    /**
     * 展示帖子的详细信息
     */
    public static void startArticleDetail(Activity context,Article article) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", article);
        start(context, 3, bundle);
    }

    /**
     * 我的板块
     */
    public static void startMatchSection(Activity context) {
        start(context, 6, null);
    }

    /**
     * 以 requestcode_allsection 请求码启动
     */
    private static void start(Activity context, int type, Bundle bundle) {
        Intent intent = new Intent(context, WansheActivity.class);
        intent.putExtra("type", type);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Launched for a result, so the calling activity gets the outcome under
        // requestcode_allsection.
        context.startActivityForResult(intent, requestcode_allsection);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // If the fragment's onBack returns true, it has handled back and the key is consumed
            // here; otherwise the default key handling runs.
            boolean isBack = ((BaseFragment) mFragment).onBack();
            if (isBack) {
                return true;
            } else {
                super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on to the hosted fragment, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
        ((BaseFragment) mFragment).onActivityResult(requestCode, resultCode, data);
    }
}
