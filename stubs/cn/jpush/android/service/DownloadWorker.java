// Stand-in for the push SDK's download worker; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.service;

import android.os.Bundle;
import cn.jpush.android.data.DownloadTask;

public class DownloadWorker {
    public DownloadWorker(DownloadService service, DownloadTask task, Bundle state, DownloadCallback callback, int timeoutMs) {}

    public static boolean isRetryable(int result) {
        return false;
    }
}
