// Stand-in for the push SDK's type-7 IM command; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.proto.common.imcommands;

public class Type7Command extends ImCommandBase {
	@Override
	ImCommand buildCommand(long timestamp, String sessionKey) {
		return null;
	}
}
