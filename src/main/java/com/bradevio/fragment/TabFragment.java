/*
 * Tab fragment whose view and setup run only once per instance even though TabManager detaches and
 * re-attaches it. The first onCreateView calls createView, initVariable, initLayout and loadData
 * in that order and keeps the view in mLayout; later calls return the same view. onActivityCreated
 * and onDestroy route to their hooks once as well, and onUnaction pulls the cached view out of its
 * parent before it is reused.
 */
package com.bradevio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.HashSet;
import java.util.Set;

public abstract class TabFragment extends BaseFragment {

	/**
	 * Shadows BaseFragment's FragmentActivity field with an Activity field; both are set from
	 * getActivity in onCreate.
	 */
	public Activity mContext;
	protected View mLayout;

	protected abstract void loadData();

	protected abstract void initVariable();

	protected abstract void initLayout();

	protected boolean mIsLoading;

	public Set<String> mHasExecuteMethodNames = new HashSet<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike BaseFragment.onCreateView this does not call super, so BaseFragment.isCreate is
		// not set for tab fragments.
		if(!hasExecute("onCreateView")) {
			mLayout = createView(inflater, container, savedInstanceState);
			initVariable();

			initLayout();

			loadData();
		}

		return mLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(!hasExecute("onActivityCreated")) {
			activityCreated(savedInstanceState);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(!hasExecute("onDestroy")) {
			destroy();
		}
	}

	protected void destroy(){
		
	}
	
	protected void activityCreated(Bundle savedInstanceState) {

	}

	public void onUnaction() {

		// A view that still has a parent cannot be added to another ViewGroup, so the reused
		// mLayout must be detached from the old container first.
		if (mLayout != null) {
			ViewParent viewParent = mLayout.getParent();
			if (viewParent != null) {
				((ViewGroup) viewParent).removeView(mLayout);
			}
		}
	}
	
	/**
	 * Records the name on first call and returns false, then returns true on every later call with
	 * that name, making each guarded block run once per instance.
	 */
	private boolean hasExecute(String methodName) {
		if (mHasExecuteMethodNames.contains(methodName)) {
			return true;
		} else {
			mHasExecuteMethodNames.add(methodName);
			return false;
		}
	}
}
