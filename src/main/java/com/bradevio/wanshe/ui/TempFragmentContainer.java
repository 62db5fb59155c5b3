/*
 * A RelativeLayout that inflates its own container and adds fragments to it by class name. Its
 * constructors cast the context to FragmentActivity, whose support fragment manager runs the
 * transactions.
 */
package com.bradevio.wanshe.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bradevio.R;

public class TempFragmentContainer extends RelativeLayout {

    private FragmentActivity mContext;

    public TempFragmentContainer(Context context) {
        super(context);
        mContext = (FragmentActivity) context;
        init();
    }

    public TempFragmentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (FragmentActivity) context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_temp_fragment_container, this);
    }

    /**
     * Builds the fragment from its class name with optional arguments, tags it with that class
     * name so it can be found again, and commits. The commit is asynchronous, so the fragment
     * returned is not attached yet.
     */
    public Fragment addFragment(String className, Bundle bundle) {
        FragmentTransaction ft = mContext.getSupportFragmentManager().beginTransaction();
        Fragment fragment = Fragment.instantiate(getContext(), className, bundle);
        ft.add(R.id.layout_temp_fragment_container, fragment, className);
        ft.commit();
        return fragment;
    }

    public Fragment addFragment(String className) {
        return addFragment(className, null);
    }
}
