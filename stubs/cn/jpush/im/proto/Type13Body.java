// Stand-in for the push SDK's type-13 IM message body; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;

public class Type13Body {
	public static Type13BodyBuilder newBuilder() {
		return new Type13BodyBuilder();
	}

	public long getId() {
		return 0;
	}

	public ByteString getName() {
		return null;
	}

	public ByteString getDescription() {
		return null;
	}

	public ByteString getExtra() {
		return null;
	}
}
