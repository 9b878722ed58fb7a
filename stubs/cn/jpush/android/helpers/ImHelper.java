// Stand-in for the push SDK's IM helper; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.helpers;

import android.content.Context;

public class ImHelper {
    public static void onLoggedOut(Context context) {}
}
