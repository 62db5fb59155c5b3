/*
 * Parses the app configuration response into a Config. The settings come from the "data" object
 * only when the top-level success flag is true.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class Config extends BaseResource {

	private static final long serialVersionUID = 1L;

	public String android_offerwall_sort;
	public String android_show_dianle_offerwall;
	public String android_show_waps_offerwall;
	public String android_show_youmi_offerwall;
	// 是否提醒进行更新
	public String ifUpdateRemind;
	public String ifRateRemind;
	public String task_help;
	public String replace_task_help;
	public String online_game_help;
	public String show_offerwall;
	public String apple_charge_hel;
	public String apple_id;
	/**
	 * Defaults to 1 when the JSON omits it, since Gson builds Config through its no-arg
	 * constructor.
	 */
	public int main_offerwall_limit = 1;
	public boolean isAllowScan;
	//换号通币扣除。true-扣除，false-不扣除
	public boolean enable_change_restriction;

	public static Config parser(String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject o = new JSONObject(json);
				boolean suc = o.optBoolean("success");
				String data;
				Config config;
				if (suc) {
					// A success response without a "data" object throws here, and the method
					// returns null.
					data = o.optJSONObject("data").toString();
					config = new Gson().fromJson(data, Config.class);
					// Re-pointing o at "data" means the message below is read from inside data on
					// success, but from the top level otherwise.
					o = o.getJSONObject("data");
				} else {
					config = new Config();
				}

				config.success = suc;
				config.message = o.optString("message");
				return config;
			}
		} catch (Exception e) {
		}
		return null;
	}

}
