/*
 * Builds HTTP query strings by merging a caller's parameters with a static set of common
 * parameters that code elsewhere can add to or remove from. Both buildCommonParam overloads
 * produce the same result, and the Context one does not use its context.
 */
package com.bradevio.net;

import android.content.Context;

import cn.android.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtility {
    /**
     * Shared by the whole process and not synchronized; entries stay until they are removed.
     */
    private static Map<String, String> mParams = new HashMap<String, String>();

    public static void addParams2CommonUrl(Map<String, String> param) {
        mParams.putAll(param);
    }

    private static Map<String, String> getCommonParams() {
        return mParams;
    }

    public static void removeParam(String key) {
        if (mParams != null) {
            mParams.remove(key);
        }
    }

    public static String getUrlParams(Context context, Map<String, String> params) {
        return buildCommonParam(context, params);
    }

    public static String buildCommonParam(Context context, Map<String, String> addParam) {
        Map<String, String> param = getCommonParams();
        HashMap<String, String> paramsMap = new HashMap<>();
        if (addParam != null) {
            paramsMap.putAll(addParam);
        }

        if (param != null) {
            // Added after the caller's map, so a common key overrides the caller's value: caller
            // page=2 with common page=1 gives page=1.
            paramsMap.putAll(param);
        }
        return Utility.getHttpParamsStr(paramsMap);
    }

    public static String buildCommonParam(Map<String, String> addParam) {
        Map<String, String> param = getCommonParams();
        HashMap<String, String> paramsMap = new HashMap<>();
        if (addParam != null) {
            paramsMap.putAll(addParam);
        }

        if (param != null) {
            paramsMap.putAll(param);
        }
        return Utility.getHttpParamsStr(paramsMap);
    }
}
