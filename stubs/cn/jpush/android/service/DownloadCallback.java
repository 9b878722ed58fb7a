// Stand-in for the push SDK's download progress callback; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.service;

public class DownloadCallback {
    public DownloadCallback(DownloadService service, boolean silent, int notificationId) {}
}
