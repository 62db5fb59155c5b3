// Stand-in for the Tencent XG push channel codec: writes a packet's type, flag and body onto a byte stream.
package com.tencent.android.tpush.service.channel.codec;

import java.io.ByteArrayOutputStream;

public class PacketWriter {

	private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

	/** Two bytes, big-endian. */
	public void writeType(short type) {
		mOut.write(type >> 8);
		mOut.write(type);
	}

	/** Two bytes, big-endian. */
	public void writeFlag(short flag) {
		mOut.write(flag >> 8);
		mOut.write(flag);
	}

	/** The length in four bytes (big-endian), then the body. */
	public void writeBody(byte[] body) {
		int n = body.length;
		mOut.write(n >>> 24);
		mOut.write(n >>> 16);
		mOut.write(n >>> 8);
		mOut.write(n);
		mOut.write(body, 0, n);
	}

	/** Everything written so far. */
	public byte[] toByteArray() {
		return mOut.toByteArray();
	}
}
