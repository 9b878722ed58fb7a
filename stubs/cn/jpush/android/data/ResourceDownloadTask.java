// Stand-in for the push SDK's resource download task; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.data;

public class ResourceDownloadTask extends DownloadTask {
    public String resourcePath;
}
