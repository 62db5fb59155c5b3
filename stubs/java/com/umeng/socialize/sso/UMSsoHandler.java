// Stand-in for the Umeng social SDK: a platform's single-sign-on handler.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** Result code of the last authorizeCallBack (the stand-in signs in without a platform screen). */
	public int lastResultCode;

	/** The activity request code this handler answers. */
	public abstract int getRequestCode();

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		lastResultCode = resultCode;
	}
}
