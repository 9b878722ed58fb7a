// Stand-in for the push SDK's service interface; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.service;

import android.content.Context;
import cn.jpush.android.data.DownloadTask;

public class ServiceInterface {
    public static void restartDownload(Context context, DownloadTask task) {}
}
