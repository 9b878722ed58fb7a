// Stand-in for the push SDK's download service message handler; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.service;

import android.os.Handler;

public class ServiceMessageHandler extends Handler {
    public ServiceMessageHandler(DownloadService service) {}
}
