// Stand-in for the push SDK's IM packet head builder; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;

public class HeadBuilder {
	public HeadBuilder setType(int type) {
		return this;
	}

	public HeadBuilder setVersion(int version) {
		return this;
	}

	public HeadBuilder setTimestamp(long timestamp) {
		return this;
	}

	public void setContent(ByteString content) {}

	public Head build() {
		return new Head();
	}
}
