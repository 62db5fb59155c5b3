// Replacement for the cn.ykt.networktool HTTP queue: base failure handed to Response.ErrorListener.
package cn.ykt.networktool;

public class VolleyError extends Exception {

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
