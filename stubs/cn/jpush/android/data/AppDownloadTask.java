// Stand-in for the push SDK's app download task; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.data;

public class AppDownloadTask extends DownloadTask {
    public String checkPackage;
    public int checkVersion;
    public String apkPath;
    public boolean hasAppName;
    public String appName;
    public String packageName;
    public boolean showNotification;
    public boolean autoInstall;
}
