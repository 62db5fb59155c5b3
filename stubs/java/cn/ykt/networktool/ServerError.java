// Replacement for the cn.ykt.networktool HTTP queue: the server answered with a non-2xx status.
package cn.ykt.networktool;

public class ServerError extends VolleyError {

	public final int statusCode;

	public ServerError(int statusCode) {
		super("HTTP " + statusCode);
		this.statusCode = statusCode;
	}
}
