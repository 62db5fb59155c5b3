// Stand-in for the Umeng social SDK: failure of a sign-in call.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
