/*
 * Runs download tasks delivered by intent and reports their progress and outcome through
 * status-bar notifications. onHandleIntent reads the serialized DownloadTask, checks storage and
 * cancellation, queues it in the static pendingTasks, and may post a starting progress
 * notification. It then hands the task to DownloadWorker with a DownloadCallback that carries the
 * computed silent flag. updateNotification posts progress using notification objects cached on the
 * instance, showResultNotification posts the outcome, and onDownloadFinished chooses what to do
 * with the finished file by task type. resumePending and hasPending work on the same static queue
 * from outside the service instance.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.PushResources;
import cn.jpush.android.api.PushApi;
import cn.jpush.android.data.AppDownloadTask;
import cn.jpush.android.data.DownloadHelper;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.ResourceDownloadTask;
import cn.jpush.android.helpers.CheckHelper;
import cn.jpush.android.helpers.ReportHelper;
import cn.jpush.android.util.DownloadUtil;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {
    /**
     * Table of 22 strings filled in slot order by the static initializer; every other member reads
     * it by index, so indices must stay in step with that initializer.
     */
    static final String[] strings;
    /**
     * Shared by all service instances and the static helpers; tasks are added in onHandleIntent,
     * and resumePending drains them. It is only created at the end of the static initializer.
     */
    public static ConcurrentLinkedQueue<DownloadTask> pendingTasks;
    /**
     * Created in the first onCreate and then kept for the life of the process; every
     * DownloadWorker gets this same instance.
     */
    private static Bundle sharedBundle;
    /**
     * Set from each intent in onHandleIntent, so it holds only the most recent task handled by
     * this instance.
     */
    DownloadTask currentTask;
    private Integer iconViewId = Integer.valueOf(0);
    Handler handler = new ServiceMessageHandler(this);
    private Integer layoutId = Integer.valueOf(0);
    /**
     * Used only below Honeycomb; built once and then updated in place on each progress call.
     */
    Notification legacyNotification;
    private Notification.Builder notificationBuilder;
    NotificationManager notificationManager;
    private Integer percentViewId = Integer.valueOf(0);
    private Integer progressViewId = Integer.valueOf(0);
    /**
     * Built once per instance from layoutId and reused, so title, percent and bar are overwritten
     * on each update rather than rebuilt.
     */
    private RemoteViews remoteViews;
    private Integer titleViewId = Integer.valueOf(0);
    private DownloadErrorHandler errorHandler;
    /**
     * strings[8] is passed as the IntentService name; the static table is already filled by then
     * because class initialization runs before any constructor.
     */
    public DownloadService() {
        super(strings[8]);
    }

    /**
     * Drains the queue, restarts each task whose shouldResume flag is set, and puts the rest back.
     * Restarted tasks are not re-queued here; onHandleIntent offers them again if they are
     * missing.
     */
    public static void resumePending(Context context) {
        int count = pendingTasks.size();
        new StringBuilder(strings[10]).append(count);
        Logger.debug();
        // Skipped tasks are held aside and re-offered only after the loop; offering them inside
        // the loop would make poll return them again and the loop would never end.
        ArrayList<DownloadTask> deferredTasks = new ArrayList<>();
        while (true) {
            DownloadTask downloadTask = pendingTasks.poll();
            if (downloadTask == null) {
                break;
            } else if (downloadTask.shouldResume) {
                new StringBuilder(strings[9]).append(downloadTask.messageId);
                Logger.debug();
                ServiceInterface.restartDownload(context, downloadTask);
            } else {
                Logger.verbose();
                deferredTasks.add(downloadTask);
            }
        }
        // Tasks are re-offered in the order they were polled, so they keep their relative order
        // behind anything another thread added in the meantime.
        for (DownloadTask task : deferredTasks) {
            pendingTasks.offer(task);
        }
    }

    /**
     * size() on a ConcurrentLinkedQueue walks the whole queue, and the result may already be stale
     * when a concurrent offer or poll runs.
     */
    public static boolean hasPending() {
        return pendingTasks.size() > 0;
    }

    public void onCreate() {
        Logger.debug();
        super.onCreate();
        // The error handler is built before anything that might fail, because onHandleIntent sends
        // it a message when storage is unavailable.
        this.errorHandler = new DownloadErrorHandler(this, getApplicationContext());
        this.notificationManager = (NotificationManager) getSystemService(strings[20]);
        // Only the first service instance creates the bundle; later instances reuse it because the
        // field is static.
        if (sharedBundle == null) {
            sharedBundle = new Bundle();
        }
        try {
            // A new instance always starts with layoutId 0, so the lookup runs once per instance.
            // If the map lacks a key, get returns null; updateNotification checks layoutId for
            // null before using a custom layout.
            if (this.layoutId.intValue() == 0) {
                String layoutType = strings[15];
                String[] layoutKeys = new String[]{strings[14]};
                HashMap<String, Integer> layoutIds = PushApi.getResourceIds(layoutType, layoutKeys);
                if (layoutIds.size() > 0) {
                    this.layoutId = layoutIds.get(strings[14]);
                }
                String viewType = strings[17];
                // Four view ids are requested in one call; they are stored only when the returned
                // map is non-empty, and otherwise stay 0.
                String[] viewKeys = new String[]{strings[18], strings[16], strings[19], strings[21]};
                HashMap<String, Integer> viewIds = PushApi.getResourceIds(viewType, viewKeys);
                if (viewIds.size() > 0) {
                    this.titleViewId = viewIds.get(strings[18]);
                    this.progressViewId = viewIds.get(strings[16]);
                    this.iconViewId = viewIds.get(strings[19]);
                    this.percentViewId = viewIds.get(strings[21]);
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup is logged, leaving the ids at their current values, so the
            // service still starts and falls back to the standard notification text.
            Logger.logException();
        }
    }

    public void onDestroy() {
        Logger.debug();
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. A null task, a storage state
     * other than strings[4], or a cancelled task ends the call before any reporting, queueing or
     * download.
     */
    protected void onHandleIntent(Intent intent) {
        boolean hideProgress = true;
        Logger.debug();
        DownloadTask downloadTask = (DownloadTask) intent.getSerializableExtra(strings[3]);
        this.currentTask = downloadTask;
        if (this.currentTask == null) {
            Logger.warn();
        } else if (!Environment.getExternalStorageState().equals(strings[4])) {
            Logger.warn();
            // Only this case notifies the error handler, with message 0; the null-task and
            // cancelled cases only log.
            this.errorHandler.sendEmptyMessage(0);
        } else if (this.currentTask.cancelled) {
            Logger.debug();
        } else {
            if (this.currentTask.needReport) {
                // Reported with code 1012 before the task is queued, and only when the task's
                // needReport flag is set.
                ReportHelper.report(this.currentTask.messageId, 1012, this);
            }
            // The check relies on DownloadTask equality and avoids duplicates when a task
            // re-enters, for example after resumePending restarts it.
            if (!pendingTasks.contains(this.currentTask)) {
                pendingTasks.offer(this.currentTask);
            }
            // Progress notifications use argument 1 here; the completion notification in
            // showTaskNotification asks for the id with argument 0.
            int notificationId = PushApi.getNotificationId(this.currentTask, 1);
            downloadTask = this.currentTask;
            // hideProgress starts true, so the ternary gives silent = isSilent(). For a non-silent
            // task, the block below sets silent to true only for an installed app task or a
            // resource task.
            boolean silent = downloadTask.isSilent() ? hideProgress : false;
            if (!silent) {
                boolean installed;
                if (downloadTask.isAppTask()) {
                    AppDownloadTask appDownloadTask = (AppDownloadTask) downloadTask;
                    if (CheckHelper.isAppInstalled(appDownloadTask.checkPackage, appDownloadTask.checkVersion, this)) {
                        installed = hideProgress;
                    } else {
                        // An app that is not yet installed gets a progress notification at 0 of 0
                        // straight away. Since total is 0, updateNotification shows no percentage.
                        updateNotification(downloadTask, notificationId, 0, 0);
                        installed = false;
                    }
                } else {
                    installed = false;
                }
                // Example: a non-installed app task leaves installed false and is not a resource,
                // so silent becomes false. A resource task keeps hideProgress true, so silent
                // becomes true.
                if (!(installed || downloadTask.isResourceTask())) {
                    hideProgress = false;
                }
                silent = hideProgress;
            }
            // Lowers the priority of the worker thread itself; the same thread serves later
            // intents, so they also run at minimum priority.
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            // The worker receives the current task, the shared bundle, a callback carrying the
            // silent flag and the notification id, and the number 3000. Its constructor is the
            // only call made here.
            new DownloadWorker(this, this.currentTask, sharedBundle, new DownloadCallback(this, silent, notificationId), 3000);
        }
    }

    /**
     * Builds the click intent and posts the completion notification. An app task whose package is
     * not yet installed is routed through PushReceiver; every other case uses the intent from
     * DownloadUtil.
     */
    final void showTaskNotification(DownloadTask downloadTask, boolean alreadyInstalled) {
        boolean richMedia = downloadTask.isRichMedia();
        boolean viaReceiver;
        Intent intent;
        if (!downloadTask.isAppTask() || alreadyInstalled) {
            viaReceiver = false;
            intent = DownloadUtil.getNotificationIntent(getApplicationContext(), downloadTask, false);
        } else {
            viaReceiver = true;
            intent = new Intent();
            // The task is added as an extra before statusText is assigned below. Whether the extra
            // reflects that later change depends on when the Intent serializes it.
            intent.putExtra(strings[3], downloadTask);
            intent.setClass(getApplicationContext(), PushReceiver.class);
            intent.setAction(strings[11]);
            if (downloadTask.isRichMedia()) {
                downloadTask.statusText = strings[13];
            } else {
                downloadTask.statusText = strings[12];
            }
        }
        int notificationId = PushApi.getNotificationId(downloadTask, 0);
        Notification notification = PushApi.buildNotification(getApplicationContext(), notificationId, intent, downloadTask, richMedia, viaReceiver);
        // A null result from buildNotification is logged and nothing is posted.
        if (notification != null) {
            this.notificationManager.notify(notificationId, notification);
        } else {
            Logger.error();
        }
    }

    /**
     * Posts an ongoing progress notification. Both branches compute the same title, text and
     * percent; one uses a cached Notification.Builder and the other a cached legacy Notification,
     * and both use a custom layout when layoutId is positive.
     */
    final void updateNotification(DownloadTask downloadTask, int notificationId, long downloaded, long total) {
        String title;
        String content;
        int percent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The builder is created on the first call only. Its initial content intent uses the
            // notificationId from that first call, but each update without a custom layout
            // replaces it.
            if (this.notificationBuilder == null) {
                this.notificationBuilder = new Notification.Builder(getApplicationContext()).setSmallIcon(android.R.drawable.stat_sys_download).setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_LIGHTS).setOngoing(true);
                this.notificationBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), notificationId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
            }
            title = downloadTask.title;
            content = strings[7];
            // Float division then truncation: 512 of 2048 gives 25.0, so percent is 25. With 0 of
            // 0 the result is NaN, which casts to 0.
            percent = (int) ((((float) downloaded) / ((float) total)) * 100.0f);
            // The percent is appended to strings[7] only when total is positive; the custom layout
            // below always shows percent.
            if (total > 0) {
                content = new StringBuilder(String.valueOf(content)).append(percent).append("").toString();
            }
            // A null or non-positive layoutId (lookup failed or key absent) selects the standard
            // title and text instead of RemoteViews.
            if (this.layoutId == null || this.layoutId.intValue() <= 0) {
                this.notificationBuilder.setContentTitle(title).setContentText(content).setContentIntent(PendingIntent.getActivity(getApplicationContext(), notificationId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                // The icon is set only when the views are first created, because it does not
                // change between updates.
                if (this.remoteViews == null) {
                    this.remoteViews = new RemoteViews(getPackageName(), this.layoutId.intValue());
                    this.remoteViews.setImageViewResource(this.iconViewId.intValue(), PushResources.notificationIcon);
                }
                this.remoteViews.setTextViewText(this.titleViewId.intValue(), title);
                this.remoteViews.setTextViewText(this.percentViewId.intValue(), new StringBuilder(String.valueOf(percent)).append("").toString());
                this.remoteViews.setProgressBar(this.progressViewId.intValue(), 100, percent, false);
                this.notificationBuilder.setContent(this.remoteViews);
            }
            // Re-posting with the same id replaces the earlier progress notification instead of
            // adding a new one.
            this.notificationManager.notify(notificationId, this.notificationBuilder.getNotification());
            return;
        }
        // Below Honeycomb, the same progress fields are applied to a Notification built once by
        // hand, with FLAG_ONGOING_EVENT set.
        if (this.legacyNotification == null) {
            this.legacyNotification = new Notification();
            this.legacyNotification.icon = android.R.drawable.stat_sys_download;
            this.legacyNotification.when = System.currentTimeMillis();
            this.legacyNotification.flags = Notification.FLAG_ONGOING_EVENT;
            this.legacyNotification.defaults = Notification.DEFAULT_LIGHTS;
            this.legacyNotification.contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        title = downloadTask.title;
        content = strings[7];
        percent = (int) ((((float) downloaded) / ((float) total)) * 100.0f);
        if (total > 0) {
            content = new StringBuilder(String.valueOf(content)).append(percent).append("").toString();
        }
        // The legacy path mirrors the builder path: setLatestEventInfo when there is no custom
        // layout, otherwise the shared RemoteViews become contentView.
        if (this.layoutId == null || this.layoutId.intValue() <= 0) {
            this.legacyNotification.setLatestEventInfo(this, title, content, PendingIntent.getActivity(getApplicationContext(), notificationId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            if (this.remoteViews == null) {
                this.remoteViews = new RemoteViews(getPackageName(), this.layoutId.intValue());
                this.remoteViews.setImageViewResource(this.iconViewId.intValue(), PushResources.notificationIcon);
            }
            this.remoteViews.setTextViewText(this.titleViewId.intValue(), title);
            this.remoteViews.setTextViewText(this.percentViewId.intValue(), new StringBuilder(String.valueOf(percent)).append("").toString());
            this.remoteViews.setProgressBar(this.progressViewId.intValue(), 100, percent, false);
            this.legacyNotification.contentView = this.remoteViews;
        }
        this.notificationManager.notify(notificationId, this.legacyNotification);
    }

    /**
     * Posts the outcome under the given id. Nothing is posted when result is 0 or the task is
     * silent, or when result is not 1, 2 or 3.
     */
    static void showResultNotification(DownloadService service, int notificationId, DownloadTask downloadTask, int result) {
        if (result != 0 && !downloadTask.isSilent()) {
            int flags = Notification.FLAG_AUTO_CANCEL;
            String content;
            // Result 2 uses strings[2] and result 3 uses strings[1], both auto-cancelling. Result
            // 1 uses strings[0] and is marked ongoing instead.
            if (2 == result) {
                content = strings[2];
            } else if (3 == result) {
                content = strings[1];
            } else {
                if (1 != result) {
                    return;
                }
                content = strings[0];
                flags = Notification.FLAG_ONGOING_EVENT;
            }
            String title = downloadTask.title;
            Intent intent = new Intent();
            // Results that allow a retry restart this service with the task when tapped
            if (DownloadWorker.isRetryable(result)) {
                intent.setClass(service.getApplicationContext(), DownloadService.class);
                downloadTask.downloadStatus = -1;
                intent.putExtra(strings[3], downloadTask);
            }
            // The request code is the notification id. With FLAG_UPDATE_CURRENT, a later result
            // for the same id replaces the extras of the earlier pending intent.
            PendingIntent pendingIntent = PendingIntent.getService(service, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                notification = new Notification.Builder(service.getApplicationContext()).setContentTitle(title).setContentText(content)
                        .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                        .setSmallIcon(android.R.drawable.stat_sys_download_done).getNotification();
                // Assigning flags replaces every flag the builder set, leaving only auto-cancel or
                // ongoing.
                notification.flags = flags;
            } else {
                notification = new Notification();
                notification.icon = android.R.drawable.stat_sys_download_done;
                notification.when = System.currentTimeMillis();
                notification.flags = flags;
                notification.setLatestEventInfo(service.getApplicationContext(), title, content, pendingIntent);
            }
            service.notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Called when a download completes. Silent tasks are handed to DownloadUtil; others are
     * dispatched by type and by whether a file path is present.
     */
    static void onDownloadFinished(DownloadService service, DownloadTask downloadTask) {
        if (downloadTask.isSilent()) {
            DownloadUtil.handleSilentTask(service.getApplicationContext(), downloadTask);
        } else {
            // Tasks that are neither app nor resource get an empty path, which sends them to the
            // logging branch at the end.
            String filePath;
            if (downloadTask.isAppTask()) {
                filePath = ((AppDownloadTask) downloadTask).apkPath;
            } else if (downloadTask.isResourceTask()) {
                filePath = ((ResourceDownloadTask) downloadTask).resourcePath;
            } else {
                filePath = "";
            }
            if (downloadTask.isAppTask() && !TextUtils.isEmpty(filePath)) {
                AppDownloadTask appDownloadTask = (AppDownloadTask) downloadTask;
                // Uses the task's appName only when hasAppName is set, otherwise strings[5].
                String appName = appDownloadTask.hasAppName ? appDownloadTask.appName : strings[5];
                PackageInfo info = null;
                try {
                    // Reading the archive may throw; the exception is logged and info stays null,
                    // which leads to the fallback package name below.
                    info = service.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_CONFIGURATIONS);
                } catch (Exception e) {
                    Logger.logException();
                }
                String packageName;
                // Example: if the archive cannot be parsed, packageName is empty, so the task's
                // own packageName is recorded if it has one.
                if (info != null) {
                    packageName = info.packageName;
                } else {
                    packageName = "";
                }
                // Fall back to the task's package name when the archive cannot be read
                DownloadHelper.recordDownload(service, downloadTask,
                        TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appDownloadTask.packageName) ? appDownloadTask.packageName : packageName, appName);
                // If the checked package and version are already installed, the notification takes
                // the non-receiver intent path and no install is started.
                if (CheckHelper.isAppInstalled(appDownloadTask.checkPackage, appDownloadTask.checkVersion, service.getApplicationContext())) {
                    service.showTaskNotification(downloadTask, true);
                } else {
                    // showNotification and autoInstall are independent: either, both, or neither
                    // may run. The last case only logs.
                    if (appDownloadTask.showNotification) {
                        service.showTaskNotification(downloadTask, false);
                    }
                    if (appDownloadTask.autoInstall) {
                        DownloadUtil.installApk(service.getApplicationContext(), filePath);
                    }
                    if (!appDownloadTask.showNotification && !appDownloadTask.autoInstall) {
                        Logger.debug();
                    }
                }
            } else if (downloadTask.isResourceTask() && !TextUtils.isEmpty(filePath)) {
                // A resource task with a path gets the standard completion notification through
                // DownloadUtil's intent.
                service.showTaskNotification(downloadTask, false);
            } else {
                // Reached for a silent-free task with an empty path, or a type that is neither app
                // nor resource; the path is only logged.
                new StringBuilder(strings[6]).append(filePath);
                Logger.debug();
            }
        }
    }

    // Decodes the string table: each char is XOR-ed with a 5-byte rolling key
    static {
        // values and target refer to the same 22-slot array; each decoded string is written to the
        // current slot before the next encoded string is taken.
        String[] values = new String[22];
        String encoded = "";
        // state starts at -1, so the first completed string lands in the default case and goes to
        // slot 0. Each later case stores its string, then advances state and slot by one.
        int state = -1;
        int slot = 0;
        String[] target = values;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position;
            int skipXor;
            // The length decides whether the XOR step runs before the completion check; the loop
            // below alternates between transforming a character and checking whether the position
            // has reached the end.
            if (length <= 1) {
                position = 0;
                skipXor = 0;
            } else {
                position = 0;
                skipXor = 1;
            }
            while (true) {
                if (skipXor == 0) {
                    int index = position;
                    char[] original = chars;
                    while (true) {
                        char current = chars[index];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 123;
                                break;
                            case 1:
                                key = 46;
                                break;
                            case 2:
                                key = 82;
                                break;
                            case 3:
                                key = 120;
                                break;
                            default:
                                key = 26;
                                break;
                        }
                        chars[index] = (char) (key ^ current);
                        position++;
                        if (length != 0) {
                            break;
                        }
                        index = length;
                        chars = original;
                    }
                    chars = original;
                    skipXor = 1;
                    continue;
                }
                // Once position reaches the length, the characters are interned as one string and
                // the state switch decides where it is stored.
                if (length <= position) {
                    String decoded = new String(chars).intern();
                    // case n stores into slot n+1 and prepares slot n+2. case 20 stores slot 21,
                    // the last one, and ends the loop.
                    switch (state) {
                        case 0:
                            values[slot] = decoded;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            values = target;
                            continue decoding;
                        case 1:
                            values[slot] = decoded;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            values = target;
                            continue decoding;
                        case 2:
                            values[slot] = decoded;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            values = target;
                            continue decoding;
                        case 3:
                            values[slot] = decoded;
                            slot = 5;
                            encoded = "";
                            state = 4;
                            values = target;
                            continue decoding;
                        case 4:
                            values[slot] = decoded;
                            slot = 6;
                            encoded = "";
                            state = 5;
                            values = target;
                            continue decoding;
                        case 5:
                            values[slot] = decoded;
                            slot = 7;
                            encoded = "";
                            state = 6;
                            values = target;
                            continue decoding;
                        case 6:
                            values[slot] = decoded;
                            slot = 8;
                            encoded = "";
                            state = 7;
                            values = target;
                            continue decoding;
                        case 7:
                            values[slot] = decoded;
                            slot = 9;
                            encoded = "";
                            state = 8;
                            values = target;
                            continue decoding;
                        case 8:
                            values[slot] = decoded;
                            slot = 10;
                            encoded = "";
                            state = 9;
                            values = target;
                            continue decoding;
                        case 9:
                            values[slot] = decoded;
                            slot = 11;
                            encoded = "";
                            state = 10;
                            values = target;
                            continue decoding;
                        case 10:
                            values[slot] = decoded;
                            slot = 12;
                            encoded = "";
                            state = 11;
                            values = target;
                            continue decoding;
                        case 11:
                            values[slot] = decoded;
                            slot = 13;
                            encoded = "";
                            state = 12;
                            values = target;
                            continue decoding;
                        case 12:
                            values[slot] = decoded;
                            slot = 14;
                            encoded = "";
                            state = 13;
                            values = target;
                            continue decoding;
                        case 13:
                            values[slot] = decoded;
                            slot = 15;
                            encoded = "";
                            state = 14;
                            values = target;
                            continue decoding;
                        case 14:
                            values[slot] = decoded;
                            slot = 16;
                            encoded = "";
                            state = 15;
                            values = target;
                            continue decoding;
                        case 15:
                            values[slot] = decoded;
                            slot = 17;
                            encoded = "";
                            state = 16;
                            values = target;
                            continue decoding;
                        case 16:
                            values[slot] = decoded;
                            slot = 18;
                            encoded = "";
                            state = 17;
                            values = target;
                            continue decoding;
                        case 17:
                            values[slot] = decoded;
                            slot = 19;
                            encoded = "";
                            state = 18;
                            values = target;
                            continue decoding;
                        case 18:
                            values[slot] = decoded;
                            slot = 20;
                            encoded = "";
                            state = 19;
                            values = target;
                            continue decoding;
                        case 19:
                            values[slot] = decoded;
                            slot = 21;
                            encoded = "";
                            state = 20;
                            values = target;
                            continue decoding;
                        case 20:
                            values[slot] = decoded;
                            // The table is published and the queue created only after all 22 slots
                            // are filled, so nothing that uses pendingTasks can run before this
                            // point.
                            strings = target;
                            pendingTasks = new ConcurrentLinkedQueue<DownloadTask>();
                            break decoding;
                        // Taken only on the first pass, while state is still -1; it fills slot 0
                        // and moves to state 0 and slot 1.
                        default:
                            values[slot] = decoded;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            values = target;
                            continue decoding;
                    }
                }
                skipXor = 0;
            }
        }
    }
}
