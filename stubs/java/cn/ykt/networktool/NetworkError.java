// Replacement for the cn.ykt.networktool HTTP queue: no connection to the server could be made or kept.
package cn.ykt.networktool;

public class NetworkError extends VolleyError {

	public NetworkError(Throwable cause) {
		super(cause);
	}
}
