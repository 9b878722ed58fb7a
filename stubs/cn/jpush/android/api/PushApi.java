// Stand-in for the push SDK's push API; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import cn.jpush.android.data.DownloadTask;
import java.util.HashMap;

public class PushApi {
    public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
        return new HashMap<>();
    }

    public static int getNotificationId(DownloadTask task, int kind) {
        return 0;
    }

    public static Notification buildNotification(Context context, int id, Intent intent, DownloadTask task,
            boolean richMedia, boolean viaReceiver) {
        return null;
    }
}
