// Stand-in for the push SDK's protocol response; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.proto.common.commands;

public class Response {
}
