// Stand-in for the push SDK's type-1 IM command; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.proto.common.imcommands;

public class Type1Command extends ImCommandBase {
	@Override
	ImCommand buildCommand(long timestamp, String sessionKey) {
		return null;
	}
}
