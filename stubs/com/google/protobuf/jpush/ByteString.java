// Stand-in for the push SDK's bundled protobuf byte string; nothing reaches it while its callers' strings stay hidden.
package com.google.protobuf.jpush;

public class ByteString {
	/**
	 * Null here, unlike protobuf, whose copyFromUtf8 always returns a ByteString.
	 */
	public static ByteString copyFromUtf8(String text) {
		return null;
	}

	public String toStringUtf8() {
		return null;
	}
}
