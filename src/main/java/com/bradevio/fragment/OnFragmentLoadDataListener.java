/*
 * Callback pair a fragment can use to report the start of a data load and its finished result.
 */
package com.bradevio.fragment;

public interface OnFragmentLoadDataListener {

	void onStart();
	
	void onComplete(Object data);
}
