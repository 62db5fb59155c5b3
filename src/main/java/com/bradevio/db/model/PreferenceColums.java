/*
 * Constant string keys for the app's saved settings, such as share flags, first-start, scan and
 * remind flags, the last charge time, a notice id, a guidance flag and the lock-screen switch. The
 * stored key is the string value, not the field name, and several differ: isRemind maps to
 * "is_remind_ward" and lastChargeTime keeps camel case.
 */
package com.bradevio.db.model;

public interface PreferenceColums {

	/* config */
	public static final String config = "config";

	public static final String share_wx_cirle = "share_wx_cirle";

	public static final String share_wx = "share_wx";

	public static final String share_sign_in = "share_sign_in";

	public static final String share_qq = "share_qq";

	public static final String share_qzone = "share_qzone";

	public static final String isScaned = "is_scaned";

	public static final String isRemind = "is_remind_ward";

	public static final String isFristStart = "is_frist_start";

	public static final String lastChargeTime = "lastChargeTime";
	
	public static final String notice_id = "notice_id";
	
	public static final String hadShowGuidance = "hadShowGuidance";
	
	public static final String isEnableLockScreen = "is_enable_lockscreen";
}
