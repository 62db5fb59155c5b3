// Replacement for the cn.ykt.networktool HTTP queue: the server did not answer in time.
package cn.ykt.networktool;

public class TimeoutError extends VolleyError {

	public TimeoutError(Throwable cause) {
		super(cause);
	}
}
