/*
 * Shows all sections of one category and lets the user join or leave them. loadData requests up to
 * LIMIT_SIZE sections for the current mType and replaces mData in place, and checkDataEmpty then
 * toggles the empty placeholder. A local receiver reloads when a join state changes or when a
 * category change arrives with a new "type". Join and leave requests go through doCollectOrNot,
 * guarded by the inherited isLoading flag. A successful one broadcasts ACTION_WANSHE_SELECTED,
 * which this fragment also listens for, so the list reloads afterwards.
 */
package com.bradevio.main.wanshe.all;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Section;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.Constants;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentHomeWansheAllList extends TabFragment implements View.OnClickListener{

    private EditText et_search;
    private ListView mListView;
    private AdapterWansheAllList mAdapter;
    private  List<BaseResource>  mData;
    private View mEmpty;//列表为空时显示
    private LoadingTextDialog mLoadingDialog;
    /**
     * Sent as "100" in a single request; no further pages are requested.
     */
    private final int LIMIT_SIZE = 100;
    /**
     * Category sent with each load; it changes only through the ACTION_WANSHE_AllLIST_CHANGE
     * broadcast.
     */
    private int mType = Constants.section_category_match;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(BroadcastConstant.ACTION_WANSHE_SELECTED)){
                loadData();
            }
            if(intent.getAction().equals(BroadcastConstant.ACTION_WANSHE_AllLIST_CHANGE)){
                // A missing "type" extra keeps the current category, for example 3 stays 3, but
                // the list is still reloaded.
                mType = intent.getIntExtra("type", mType);
                loadData();
            }
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_wanshe_section_manager, null);
    }

    @Override
    protected void initVariable() {
        mData = new ArrayList<BaseResource>();
        // The adapter receives this fragment so that its join listener can call collectOrNot.
        mAdapter = new AdapterWansheAllList(this, mData);
        // Registered here and removed in onDestroy, so reloads can arrive for as long as the
        // fragment exists.
        registerBroadcast();
    }

    @Override
    protected void initLayout() {
        mLoadingDialog = new LoadingTextDialog(mContext);
        mListView = (ListView) mLayout.findViewById(R.id.layout_fragment_wanshe_section_mananger_lv);
        mListView.setAdapter(mAdapter);
        @SuppressWarnings("unused")
        View search = mLayout.findViewById(R.id.layout_fragment_wanshe_section_mananger_ll_search_container);
        et_search = (EditText) mLayout.findViewById(R.id.layout_fragment_wanshe_section_mananger_et_search);
        et_search.setOnEditorActionListener(mOnEditorActionListener);
        et_search.setFocusable(false);

        mEmpty = mLayout.findViewById(R.id.layout_fragment_wanshe_section_mananger_joined_empty);
        //没有数据时的占位符
    }

    @Override
    protected void loadData() {
        // The dialog shows only while isDataLoaded is false, but both callbacks dismiss it.
        if(!isDataLoaded){
            mLoadingDialog.show();
        }
        // loadData neither checks nor sets isLoading, so overlapping reloads each send a request;
        // each response replaces the rows, and the last one to arrive is what is shown.
        Map<String, String> params = new HashMap<String, String>();
        params.put("limit",LIMIT_SIZE+"");
        // mType is sent as its decimal string, for example 3 becomes "3".
        params.put("category", mType+"");
        NetworkController.getInstance().allSections(params, new NetworkCallBack() {
            @Override
            public void response(String response) {
                mLoadingDialog.dismiss();
                List<Section> sections = Section.parser(response, DataType.DT_LIST_AllSection);
                // A null parse keeps the previous rows, while the adapter refresh and the empty
                // check still run.
                if(sections!=null){
                    mData.clear();
                    mData.addAll(sections);
                }
                mAdapter.notifyDataSetChanged();
                checkDataEmpty();
            }

            @Override
            public void error(int errorCode, String errorLog) {
                mLoadingDialog.dismiss();
                // On error the rows and the placeholder stay as they were.
                ToastUtil.getInstance(mContext).makeText(errorLog);
            }
        });
    }


    /**
     * 列表加载完成判断是否为空
     */
    private void checkDataEmpty(){
        // Called after a load and after a join or leave response.
        if(mData.size()==0){
            mEmpty.setVisibility(View.VISIBLE);
        }else{
            mEmpty.setVisibility(View.GONE);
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
        // A toggle tapped while a join or leave request is pending is dropped, and only the
        // section id is sent.
        if (!isLoading) {
            isLoading = true;
            mLoadingDialog.show();

            Map<String, String> params = new HashMap<String, String>();
            params.put("sid", section.section_id+"");
            NetworkController.getInstance().doSection(params, new NetworkCallBack() {

                @Override
                public void response(String response) {
                    isLoading = false;
                    mLoadingDialog.dismiss();
                    // dealCollectResponse changes only the tapped section's status, so the row
                    // count seen by checkDataEmpty stays the same.
                    dealCollectResponse(section, response);
                    checkDataEmpty();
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
            // A response without a data object is a refusal: its message is shown, with no status
            // change or broadcast. One that does not parse shows a failure message.
            if (root.optJSONObject("data") == null) {
                toast(root.optString("message"));
                return;
            }
            // Any act other than "add", including a missing one read as "", counts as a removal:
            // {"data":{"act":"add"}} sets status 1 and hides that row's join button through
            // ItemWanshe, anything else sets 0 and shows it.
            String act = root.optJSONObject("data").optString("act");
            if ("add".equals(act)) {
                toast(R.string.remind_collect_succes);
                section.status = 1;
            } else {
                section.status = 0;
                toast(R.string.remind_collect_del_succes);
            }
            mAdapter.notifyDataSetChanged();
            // This fragment is registered for ACTION_WANSHE_SELECTED, so the broadcast also
            // triggers loadData here and refetches the category.
            BroadcastManager.sendActionWansheSelected();
        } catch (Exception e) {
            toast("数据异常");
        }
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // The back button of the shared header finishes the hosting activity.
            case R.id.include_head_papel_back:
                mContext.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConstant.ACTION_WANSHE_SELECTED);
        filter.addAction(BroadcastConstant.ACTION_WANSHE_AllLIST_CHANGE);
        YktApplication.get().registerLocalReceiver(filter, receiver);
    }

    /**
     * 销毁广播
     */
    private void unRegisterBroadcast(){
        YktApplication.get().unregisterLocalReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in initVariable.
        unRegisterBroadcast();
    }

    /**
     *更改事件监听
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false leaves the editor action unconsumed, so the keyboard's default
            // handling still runs.
            return false;
        }
    };
}
