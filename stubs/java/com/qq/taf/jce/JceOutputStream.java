// Stand-in for the Tencent JCE (TAF) serialization library: byte buffer a message body writes into.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class JceOutputStream extends ByteArrayOutputStream {

	private Charset mCharset = Charset.forName("UTF-8");

	/** Charset the strings are written in. */
	public void setServerEncoding(String charsetName) {
		mCharset = Charset.forName(charsetName);
	}

	/** The length in four bytes (big-endian), then the bytes of the string. */
	public void write(String value) {
		// No tag or type head is written, unlike the JCE library's write(String, int tag).
		byte[] b = value.getBytes(mCharset);
		int n = b.length;
		write(n >>> 24);
		write(n >>> 16);
		write(n >>> 8);
		write(n);
		write(b, 0, n);
	}
}
