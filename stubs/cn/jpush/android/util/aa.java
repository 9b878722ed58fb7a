// Stand-in for the push SDK's obfuscated log helper aa; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.util;

public class aa {
    public static void b() {}
    public static void c() {}
    public static void d() {}
    public static void e() {}
    public static void i() {}
}
