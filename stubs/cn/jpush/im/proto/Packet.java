// Stand-in for the push SDK's IM packet message; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.InvalidProtocolBufferException;

public class Packet {
	public static Packet parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return null;
	}

	public static PacketBuilder newBuilder() {
		return new PacketBuilder();
	}

	public Head getHead() {
		return null;
	}

	public Body getBody() {
		return null;
	}
}
