// Stand-in for the push SDK's IM packet head; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;

public class Head {
	public static HeadBuilder newBuilder() {
		return new HeadBuilder();
	}

	public int getType() {
		return 0;
	}

	public int getVersion() {
		return 0;
	}

	public long getTimestamp() {
		return 0;
	}

	public long getMsgId() {
		return 0;
	}

	public ByteString getContent() {
		return null;
	}
}
