// Stand-in for the push SDK's Android helpers: hasPermission asks whether the app holds a permission.
package cn.jpush.android.util;

import android.content.Context;

public class AndroidUtils {
    public static boolean hasPermission(Context context, String permission) {
        return a.c(context, permission);
    }
}
