// Stand-in for the push SDK's type-7 IM message body; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

public class Type7Body {
}
