// Stand-in for the push SDK's install checks; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.helpers;

import android.content.Context;

public class CheckHelper {
    public static boolean isAppInstalled(String packageName, int version, Context context) {
        return false;
    }
}
