/*
 * Shows the home page's recommended sections in a list and lets the user join or leave one from
 * it. initVariable first fills the list from the copy saved under "FragmentMainWansheRecommend",
 * so earlier rows can appear before any request returns. loadData then asks API.my_sections for
 * type "other", and dealResponse replaces the rows, saves them back and hides the whole layout
 * when none remain. Join and leave requests go through doCollectOrNot, which shares the inherited
 * isLoading flag with loadData, so while one request is pending a call to either is dropped. A
 * local receiver, registered in initVariable and removed in onDestroy, reloads the list on a
 * selection change, a main refresh or a login.
 */
package com.bradevio.main.wanshe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.db.PreferenceUitl;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Section;
import com.bradevio.net.API;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Tools;
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.ui.WansheActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页推荐玩社
 */
public class FragmentMainWansheRecommend extends TabFragment implements View.OnClickListener {

    private ListView mListView;
    private AdapterMainWansheRecommend mAdapter;
    /**
     * Backing list shared with mAdapter; it is only cleared and refilled in place after
     * initVariable, so the adapter always holds the same object.
     */
    private List<BaseResource>  mData;
    private View layoutSheMore;
    private LoadingTextDialog mLoadingDialog;
    private View mLayout;//用于修改可见性
    //broadcast
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the three registered actions leads to the same reload, and loadData drops it
            // if a request is still pending.
            if(intent.getAction().equals(BroadcastConstant.ACTION_WANSHE_SELECTED)){
                loadData();
            }
            if(intent.getAction().equals(BroadcastConstant.ACTION_MAIN_REFRESH)){
                loadData();
            }
            if(intent.getAction().equals(BroadcastConstant.ACTION_LOGIN)){
                loadData();
            }
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.layout_fragment_main_wanshe_recommend, null);
        return mLayout;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initVariable() {
        // Restores the list that dealResponse saved after its last successful parse; the unchecked
        // cast relies on that stored object being a List of BaseResource.
        Object saved_data = PreferenceUitl.getInstance(mContext).getObject("FragmentMainWansheRecommend");
        if(null != saved_data){
            mData = (List<BaseResource>) saved_data;
        }else{
            mData = new ArrayList<BaseResource>();
        }
        // mAdapter is built here, so initVariable has to run before initLayout attaches it to the
        // ListView.
        mAdapter = new AdapterMainWansheRecommend(this, mData);
        // The receiver stays registered until onDestroy, not just while the view exists.
        registerBroadcast();
    }

    @Override
    protected void initLayout() {
        mLoadingDialog = new LoadingTextDialog(mContext);
        mListView = (ListView) mLayout.findViewById(R.id.layout_main_fragment_wanshe_recommend_gv);
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(false);
        layoutSheMore = mLayout.findViewById(R.id.layout_main_fragment_wanshe_recommend_tv_more);
        layoutSheMore.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Runs on the rows already bound, which may be the restored cache, before any request;
        // dealResponse calls it again once the rows change.
        Tools.setListViewHeightBasedOnChildren(mListView);
        // isLoading is also set by doCollectOrNot, so a reload asked for during a join or leave
        // request is dropped rather than queued.
        if (!isLoading) {
            isLoading = true;
            Map<String, String> params = new HashMap<String, String>();
            String token = YktApplication.get().token;
            // The token is added only when it is non-empty, so a logged-out request carries only
            // the type parameter.
            if (token != null && token.length() > 0) {
                params.put("token", token);
            }
            params.put("type", "other");
            CustomStringRequest request = new CustomStringRequest(API.my_sections, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Both callbacks clear isLoading; if either skipped it, every later
                            // loadData and join would be ignored.
                            isLoading = false;
                            dealResponse(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isLoading = false;
                            // On a network error the current rows, cached or fresh, stay on
                            // screen.
                            ToastUtil.getInstance(mContext).toastNetError(error);
                        }
                    });
            NetworkController.getInstance().addQueue(request);
        }
    }

    private void dealResponse(String json) {
        // If the parse returns null, mData ends empty, nothing is saved, and the check at the end
        // hides the layout.
        List<Section> list = Section.parser(json, DataType.DT_LIST_RecommendSection);
        mData.clear();
        if (list != null) {
            mData.clear();
            // Six or fewer sections are kept whole, while seven or more are cut to subList(0, 5);
            // for example, 9 returned sections give 5 rows.
            if(list.size()<7){
                mData.addAll(list);
            }else{
                mData.addAll(list.subList(0, 5));
            }
            mAdapter.notifyDataSetChanged();
            Tools.setListViewHeightBasedOnChildren(mListView);
            // Saved under the same key that initVariable reads, so the next start shows these rows
            // before its own request returns.
            PreferenceUitl.getInstance(mContext).saveObject(mData, "FragmentMainWansheRecommend");
        }
        // mLayout is the whole inflated view, so hiding it removes the list and the more link
        // together.
        if (mData != null && mData.size() > 0) {
            mLayout.setVisibility(View.VISIBLE);
        } else {
            mLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 加入取消加入玩社
     */
    public void collectOrNot(Section s) {
        doCollectOrNot(s);
    }

    /**
     * 加入取消加入玩社
     */
    private void doCollectOrNot(final Section section) {
        // A toggle tapped while any request is pending is dropped. The request carries only the
        // section id, so the server's reply decides whether it was an add or a removal.
        if (!isLoading) {
            isLoading = true;
            mLoadingDialog.show();

            Map<String, String> params = new HashMap<String, String>();
            params.put("sid", section.section_id+"");
            NetworkController.getInstance().doSection(params, new NetworkCallBack() {

                @Override
                public void response(String response) {
                    isLoading = false;
                    // Both paths dismiss the dialog and clear isLoading before anything else, so a
                    // failure cannot leave the dialog up or block later requests.
                    mLoadingDialog.dismiss();
                    dealCollectResponse(section, response);
                }

                public void error(int errorCode, String errorLog) {
                    isLoading = false;
                    mLoadingDialog.dismiss();
                    toast(errorLog);
                }
            });
        }
    }

    private void dealCollectResponse(Section section, String response) {
        try {
            JSONObject root = new JSONObject(response);
            // A response without a data object is a refusal: its message is shown, and status and
            // broadcast are skipped. One that does not parse shows a failure message.
            if (root.optJSONObject("data") == null) {
                toast(root.optString("message"));
                return;
            }
            // Any act other than "add", including a missing one that optString returns as "",
            // counts as a removal: {"data":{"act":"add"}} sets status 1, anything else sets 0.
            String act = root.optJSONObject("data").optString("act");
            if ("add".equals(act)) {
                toast(R.string.remind_collect_succes);
                section.status = 1;
            } else {
                section.status = 0;
                toast(R.string.remind_collect_del_succes);
            }
            mAdapter.notifyDataSetChanged();
            // ACTION_WANSHE_SELECTED is one of the actions this fragment registered for, so a
            // successful toggle is followed by a full reload here as well as in other listeners.
            BroadcastManager.sendActionWansheSelected();
        } catch (Exception e) {
            toast("数据异常");
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConstant.ACTION_WANSHE_SELECTED);
        filter.addAction(BroadcastConstant.ACTION_MAIN_REFRESH);
        filter.addAction(BroadcastConstant.ACTION_LOGIN);
        YktApplication.get().registerLocalReceiver(filter, receiver);
    }

    /**
     * 销毁广播
     */
    private void unRegisterBroadcast(){
        YktApplication.get().unregisterLocalReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        // A click that Utils.isFastDoubleClick flags is dropped before any handling.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.layout_main_fragment_wanshe_recommend_tv_more:
            // Managing sections needs a login. A logged-out user is sent to LoginActivity with a
            // prompt, and the receiver reloads the list on ACTION_LOGIN.
            if(!YktApplication.get().isLogin()){
                LoginActivity.start(mContext);
                ToastUtil.getInstance(mContext).makeText("请您先登录！");
            }else{
                WansheActivity.startSectionManager(mContext);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initVariable.
        unRegisterBroadcast();
    }
}
