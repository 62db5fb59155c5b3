// Stand-in for the Tencent XG push channel: packet type code of a body class.
package com.tencent.android.tpush.service.channel.typecode;

public class TypeCodeResolver {

	/**
	 * Derived from the class name, so it is the same in every run. Command 7 (the low 7 bits)
	 * marks a heartbeat, which has no body, so a body class never gets it.
	 */
	public static short resolve(Class<?> bodyClass) {
		int code = bodyClass.getName().hashCode() & 0x7fff;
		if ((code & 0x7f) == 7) {
			code++;
		}
		return (short) code;
	}
}
