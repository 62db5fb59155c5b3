// Replacement for the cn.ykt.networktool HTTP queue: factory of request queues.
package cn.ykt.networktool.toolbox;

import android.content.Context;

import cn.ykt.networktool.RequestQueue;

public class Volley {

	/** The queue needs nothing from the context: it talks HTTP itself. */
	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue();
	}
}
