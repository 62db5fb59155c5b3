// Replacement for the cn.ykt.networktool HTTP queue: the answer could not be turned into the request's result.
package cn.ykt.networktool;

public class ParseError extends VolleyError {

	public ParseError(Throwable cause) {
		super(cause);
	}
}
