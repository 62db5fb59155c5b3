/*
 * Checks the bytes Packet.encode gives a PacketWriter. A data packet is its type code from
 * TypeCodeResolver, a flag of 1, a four-byte length and the Jce body. A heartbeat is only its type
 * and a flag of 20. The expected body is built on its own with a UTF-8 JceOutputStream.
 */
package com.tencent.android.tpush.service.channel;

import static org.junit.Assert.assertArrayEquals;

import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.android.tpush.service.channel.codec.PacketWriter;
import com.tencent.android.tpush.service.channel.typecode.TypeCodeResolver;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class PacketTest {

	static class Body extends JceStruct {
		@Override
		public void writeTo(JceOutputStream out) {
			out.write("hé");
		}
	}

	@Test
	public void dataPacketWritesTypeFlagOneAndTheBodyBytes() {
		Body body = new Body();
		JceOutputStream bodyOut = new JceOutputStream();
		bodyOut.setServerEncoding("UTF-8");
		body.writeTo(bodyOut);
		byte[] bodyBytes = bodyOut.toByteArray();
		short type = TypeCodeResolver.resolve(Body.class);

		PacketWriter writer = new PacketWriter();
		new Packet(body, new Session("push.example", 80)).encode(writer);

		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// Type and flag take two big-endian bytes each, and the length takes four. Only the
		// length's low byte is written here, which holds while the body is under 256 bytes; this
		// one is seven.
		expected.write(type >> 8);
		expected.write(type);
		expected.write(0);
		expected.write(1);
		expected.write(0);
		expected.write(0);
		expected.write(0);
		expected.write(bodyBytes.length);
		expected.write(bodyBytes, 0, bodyBytes.length);
		assertArrayEquals(expected.toByteArray(), writer.toByteArray());
		// "hé" in UTF-8 is three bytes after the four-byte length
		assertArrayEquals(new byte[] {0, 0, 0, 3, 'h', (byte) 0xc3, (byte) 0xa9}, bodyBytes);
	}

	@Test
	public void heartbeatWritesOnlyTypeAndFlagTwenty() {
		PacketWriter writer = new PacketWriter();
		// A packet built from a bare type 7 with nulls encodes as a heartbeat.
		new Packet((short) 7, null, null).encode(writer);

		assertArrayEquals(new byte[] {0, 7, 0, 20}, writer.toByteArray());
	}
}
