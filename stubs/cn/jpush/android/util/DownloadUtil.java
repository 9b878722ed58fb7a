// Stand-in for the push SDK's download helpers; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import cn.jpush.android.data.DownloadTask;

public class DownloadUtil {
    public static Intent getNotificationIntent(Context context, DownloadTask task, boolean installed) {
        return null;
    }

    public static void handleSilentTask(Context context, DownloadTask task) {}

    public static void installApk(Context context, String path) {}
}
