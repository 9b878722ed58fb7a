// Stand-in for the push SDK's protocol log helper; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.proto.common.utils;

public class LogUtils {
	public static void error(String message) {}
}
