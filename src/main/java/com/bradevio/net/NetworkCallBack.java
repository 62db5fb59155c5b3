/*
 * Receives one request's outcome: the response text, or an error code and message.
 */
package com.bradevio.net;

//http回调类,返回状态码、提示语
public interface NetworkCallBack {
	public void response(String response);
	public void error(int code,String desc);
}
