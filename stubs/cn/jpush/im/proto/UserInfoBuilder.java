// Stand-in for the push SDK's IM user builder; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;

public class UserInfoBuilder {
	public UserInfoBuilder setId(long id) {
		return this;
	}

	public UserInfoBuilder setName(ByteString name) {
		return this;
	}

	public UserInfoBuilder setNickname(ByteString nickname) {
		return this;
	}

	public UserInfoBuilder setExtra(ByteString extra) {
		return this;
	}

	public UserInfo build() {
		return new UserInfo();
	}
}
