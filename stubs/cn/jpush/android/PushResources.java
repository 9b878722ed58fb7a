// Stand-in for the push SDK's resource ids; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android;

public class PushResources {
    public static int notificationIcon;
}
