// Stand-in for the push SDK's IM login state; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android;

public class ImState {
    public static void setLoggedIn(boolean loggedIn) {}
}
