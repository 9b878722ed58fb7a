// Stand-in for the push SDK's download error handler; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;

public class DownloadErrorHandler extends Handler {
    public DownloadErrorHandler(DownloadService service, Context context) {}
}
