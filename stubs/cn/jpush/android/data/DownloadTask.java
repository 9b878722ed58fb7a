// Stand-in for the push SDK's download task; nothing reaches it while its callers' strings stay hidden.
package cn.jpush.android.data;

import java.io.Serializable;

public class DownloadTask implements Serializable {
    public String messageId;
    public String title;
    public String statusText;
    public int downloadStatus;
    public boolean shouldResume;
    public boolean cancelled;
    public boolean needReport;

    public boolean isSilent() {
        return false;
    }

    public boolean isAppTask() {
        return false;
    }

    public boolean isResourceTask() {
        return false;
    }

    public boolean isRichMedia() {
        return false;
    }
}
