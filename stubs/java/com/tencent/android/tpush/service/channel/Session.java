// Stand-in for the Tencent XG push channel: the server connection a Packet is meant for.
package com.tencent.android.tpush.service.channel;

public class Session {

	public final String host;
	public final int port;

	public Session(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String toString() {
		return "Session(" + host + ":" + port + ")";
	}
}
