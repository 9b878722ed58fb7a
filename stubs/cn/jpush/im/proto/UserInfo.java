// Stand-in for the push SDK's IM user message; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;

public class UserInfo {
	public static UserInfoBuilder newBuilder() {
		return new UserInfoBuilder();
	}

	public long getId() {
		return 0;
	}

	public ByteString getName() {
		return null;
	}

	public ByteString getNickname() {
		return null;
	}

	public ByteString getExtra() {
		return null;
	}
}
