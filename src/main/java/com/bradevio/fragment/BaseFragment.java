/*
 * Base for the app's support-library fragments: it caches the hosting activity, marks when a view
 * is created, and reports page start and end to the Umeng MobclickAgent in onResume and onPause.
 * Subclasses supply the view through createView and may override the update hooks and onBack; the
 * empty defaults do nothing or return false. The loading and cache flags are only declared here
 * for subclasses to manage.
 */
package com.bradevio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.bradevio.utils.ToastUtil;

public abstract class BaseFragment extends Fragment {

	protected FragmentActivity mContext;
	protected OnFragmentLoadDataListener mOnFragmentLoadDataListener;
	/** 是否创建加载后的view,在这里作为是否销毁view的依据 */
	protected boolean isCreate = false;

	public boolean isLoading = false;
	
	public boolean isDataLoaded = false;
	
	protected boolean hasCache = false;
	
	protected boolean isNoData = false;
	
	protected boolean isFirstFill = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured in onCreate, so toast and the analytics calls need onCreate to have run first.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before createView so a subclass sees the flag already true while building its view;
		// onDestroy clears it.
		isCreate = true;
		return createView(inflater, container, savedInstanceState);
	}

	protected abstract View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	public void update(Object obj) {

	}

	public void update(boolean update) {
		
	}
	
	protected void toast(String msg){
		ToastUtil.getInstance(mContext).makeText(msg);
	}
	protected void toast(int id){
		ToastUtil.getInstance(mContext).makeText(id);
	}
	
	public void setOnFragmentLoadDataListener(
			OnFragmentLoadDataListener onFragmentLoadDataListener) {
		mOnFragmentLoadDataListener = onFragmentLoadDataListener;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pages are named by the activity's class, so all fragments in one activity report under
		// the same name.
		MobclickAgent.onPageStart(mContext.getClass().getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mContext.getClass().getName());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isCreate = false;
	}

	/**
	 * Default returns false; subclasses override it to return true when they handle the back press
	 * themselves.
	 */
	public boolean onBack() {
		return false;
	}
}
