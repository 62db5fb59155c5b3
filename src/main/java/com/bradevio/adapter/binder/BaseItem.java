/*
 * Abstract LinearLayout base for list item views, with a public item view slot; subclasses
 * implement init, which the constructor does not call.
 */
package com.bradevio.adapter.binder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseItem extends LinearLayout {
    public View item = null;

    public BaseItem(Context context) {
        super(context);
    }

    protected abstract void init();
}
