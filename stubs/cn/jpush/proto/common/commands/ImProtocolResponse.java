// Stand-in for the push SDK's IM protocol response; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.proto.common.commands;

import cn.jpush.im.proto.Head;
import cn.jpush.proto.common.imcommands.ImCommand;

public class ImProtocolResponse extends Response {
	public ImCommand getCommand() {
		return null;
	}

	public Head getHead() {
		return null;
	}
}
