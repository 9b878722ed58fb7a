// Stand-in for the push SDK's IM packet builder; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

public class PacketBuilder {
	public PacketBuilder setHead(Head head) {
		return this;
	}

	public PacketBuilder setBody(Body body) {
		return this;
	}

	public Packet build() {
		return new Packet();
	}
}
