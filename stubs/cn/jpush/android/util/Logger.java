// Stand-in for the push SDK's logger; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.util;

public class Logger {
    public static void debug() {}
    public static void verbose() {}
    public static void info() {}
    public static void warn() {}
    public static void error() {}
    public static void logException() {}
    public static void log(String tag, String message) {}
}
