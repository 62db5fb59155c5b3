/*
 * Builds or refills one row view for an object, given its adapter and a possibly recycled view.
 */
package com.bradevio.adapter.binder;

import android.view.View;

public interface ViewBinder<T> {

	View bind(ResListAdapter adapter, View item, T object);

}
