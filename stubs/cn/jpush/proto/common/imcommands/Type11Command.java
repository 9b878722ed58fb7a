// Stand-in for the push SDK's type-11 IM command; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.proto.common.imcommands;

public class Type11Command extends ImCommandBase {
	@Override
	ImCommand buildCommand(long timestamp, String sessionKey) {
		return null;
	}
}
