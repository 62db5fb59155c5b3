// Stand-in for the Tencent JCE (TAF) serialization library: base of a message body that writes itself.
package com.qq.taf.jce;

/**
 * Lacks readFrom, which the JCE library's JceStruct also declares abstract.
 */
public abstract class JceStruct {

	public abstract void writeTo(JceOutputStream out);
}
