// Stand-in for the push SDK's type-6 IM message body; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.im.proto;

public class Type6Body {
}
