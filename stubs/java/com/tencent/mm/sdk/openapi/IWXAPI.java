// Stand-in for the WeChat open SDK: handle to the WeChat app.
package com.tencent.mm.sdk.openapi;

/**
 * Declares only registerApp; WeChat's IWXAPI also has sendReq and more.
 */
public interface IWXAPI {

	boolean registerApp(String appId);
}
