// Stand-in for the push SDK's IM response; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImCommand;

public class ImResponse {
	public ImResponse(long msgId, ImCommand command) {}
}
