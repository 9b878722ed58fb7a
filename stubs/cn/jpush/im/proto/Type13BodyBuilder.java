// Stand-in for the push SDK's type-13 IM message body builder; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;

public class Type13BodyBuilder {
	public Type13BodyBuilder setId(long id) {
		return this;
	}

	public Type13BodyBuilder setName(ByteString name) {
		return this;
	}

	public Type13BodyBuilder setDescription(ByteString description) {
		return this;
	}

	public Type13BodyBuilder setExtra(ByteString extra) {
		return this;
	}

	public Type13Body build() {
		return new Type13Body();
	}
}
