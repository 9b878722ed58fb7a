// Stand-in for the push SDK's download records; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.data;

import android.content.Context;

public class DownloadHelper {
    public static void recordDownload(Context context, DownloadTask task, String packageName, String appName) {}
}
