// Replacement for the cn.ykt.networktool HTTP queue: holder of the answer and failure callbacks.
package cn.ykt.networktool;

public class Response {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
