/*
 * Switches fragments inside one container view by tag for a FragmentActivity. addTab registers
 * tags in order, giving each its insertion index, and onTabChanged detaches the current fragment
 * and adds or re-attaches the chosen one in a single transaction. mLastTab holds the shown tab,
 * and TabFragment.onUnaction frees the old tab's cached view for reuse. An optional OnTabListener
 * is told the new tag and index.
 */
package com.bradevio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import java.util.LinkedHashMap;

public class TabManager {

	private final LinkedHashMap<String, TabInfo> mTabs = new LinkedHashMap<String, TabInfo>();
	private final FragmentActivity mActivity;
	private final int mContainerId;
	private TabInfo mLastTab;
	public boolean ifMain;

	final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;
		private int index;

		TabInfo(String _tag, Class<?> _class, Bundle _args, int _index) {
			tag = _tag;
			clss = _class;
			args = _args;
			index = _index;
		}
	}

	public TabManager(FragmentActivity activity, int containerId) {
		mActivity = activity;
		mContainerId = containerId;
	}
	
	private OnTabListener mTabListence;
	
	public void setTabListence(OnTabListener tabListence) {
		mTabListence = tabListence;
	}

	public void addTab(String tag, Class<?> clss, Bundle args) {
		// The index is the insertion position, so the first tab is 0; the fragment lookup reuses
		// one the FragmentManager already holds under this tag, for example after the activity is
		// recreated.
		TabInfo info = new TabInfo(tag, clss, args, mTabs.size());
		info.fragment = mActivity.getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (mTabs.containsKey(tag)) {
			throw new IllegalArgumentException("mTabs has containsKey" + tag);
		}
		mTabs.put(tag, info);
	}

	public boolean onTabChanged(String tabId) {

		boolean flags = false;
		TabInfo newTab = mTabs.get(tabId);
		// Selecting the tab already shown does nothing and returns false.
		if (mLastTab != newTab) {

			FragmentTransaction ft = mActivity.getSupportFragmentManager()
					.beginTransaction();
			if (mLastTab != null && mLastTab.fragment != null) {
				ft.detach(mLastTab.fragment);

			}
			// An unknown tabId still detaches the current fragment and sets mLastTab to null; it
			// returns true without notifying the listener.
			if (newTab != null) {
				if (newTab.fragment == null) {
					newTab.fragment = Fragment.instantiate(mActivity,
							newTab.clss.getName(), newTab.args);
					ft.add(mContainerId, newTab.fragment, newTab.tag);
				} else {
					ft.attach(newTab.fragment);
				}
			}

			if (mLastTab != null) {
				if (mLastTab.fragment instanceof TabFragment) {
					TabFragment tabFragment = (TabFragment) mLastTab.fragment;
					tabFragment.onUnaction();
				}
			}

			mLastTab = newTab;
			// commitAllowingStateLoss lets a switch happen after state has been saved; when ifMain
			// is set the transaction is run at once instead of later.
			ft.commitAllowingStateLoss();
			if (ifMain) {
				mActivity.getSupportFragmentManager()
						.executePendingTransactions();
			}
			if (mTabListence != null && newTab != null) {
				mTabListence.onTabChanged(tabId,newTab.index);
			}
			flags = true;
		}
		return flags;

	}
	public boolean onTabChanged(int index) {
		String tabId="";
		// Linear search over the tabs in insertion order; an index no tab has leaves tabId empty
		// and returns false without switching.
		for(TabInfo info :mTabs.values()){
			if(info.index ==index){
				tabId = info.tag;
				break;
			}
		}
		boolean flags = false;
		if(!TextUtils.isEmpty(tabId)){
			flags = onTabChanged(tabId);
		}
		return flags;

	}

	/**
	 * Needs a tab to have been selected, since mLastTab is read without a null check.
	 */
	public BaseFragment getCurrentFragment() {
		if (mLastTab.fragment instanceof BaseFragment) {
			return (BaseFragment) mLastTab.fragment;
		}
		return null;

	}
	public interface OnTabListener {
		void onTabChanged(String tabId,int index);
	}

	public Fragment getFragment(String className) {
		
		// Looks up by the tag given to addTab; the tag must be registered, and the fragment is
		// null until that tab has been shown or found in addTab.
		return mTabs.get(className).fragment;
		
	}

}
