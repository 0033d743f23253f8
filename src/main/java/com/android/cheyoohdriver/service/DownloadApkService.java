/*
 * Each start intent either starts a download for a url and name or, when it carries a cancel
 * sequence number, cancels one. Tasks live in mTaskList and report back through the listener
 * callbacks, which rebuild the notification whose id is the task's sequence number. A task leaves
 * the list when it fails, succeeds or is cancelled. Each of those paths then checks whether the
 * list is empty and, if it is, stops the service.
 */
package com.android.cheyoohdriver.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.cheyoohdrive.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads APK files in the background with a progress notification, then opens the installer.
 * A URL that is already downloading is not started again. The service stops when nothing runs.
 */
public class DownloadApkService extends Service implements DownloadApkTsk.OnDownloadApkListener {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_NAME = "name";
    /** 通知栏取消按钮：要取消的任务序号 */
    private static final String EXTRA_CANCEL_SEQ = "cancel_seq";

    private ArrayList<DownloadApkTsk> mTaskList = new ArrayList<DownloadApkTsk>();
    /**
     * Next sequence number. It serves as the notification id and as the request code of the cancel
     * PendingIntent, which keeps each task's notification and button apart.
     */
    private int mSequenceNo = 0;
    private NotificationManager mNotificationManager;

    /**
     * 开始下载APK
     *
     * @param name 显示的名称，为空时从URL推测文件名
     */
    public static void triggerDownload(Context context, String url, String name) {
        if (TextUtils.isEmpty(name)) {
            // Guesses a file name from the url, such as its last path segment.
            name = URLUtil.guessFileName(url, null, null);
        }
        Intent i = new Intent(context, DownloadApkService.class);
        i.putExtra(EXTRA_URL, url);
        i.putExtra(EXTRA_NAME, name);
        context.startService(i);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification's cancel button sends an intent with EXTRA_CANCEL_SEQ; any other start
        // intent is a download request.
        if (intent.hasExtra(EXTRA_CANCEL_SEQ)) {
            cancelTask(intent.getStringExtra(EXTRA_URL), intent.getIntExtra(EXTRA_CANCEL_SEQ, 0));
        } else {
            startTask(intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_NAME));
        }
        stopSelfIfIdle();
        // The system does not restart the service after killing it unless start intents are still
        // pending.
        return START_NOT_STICKY;
    }

    private void startTask(String url, String name) {
        // The task takes the current number before the duplicate check, and the counter only moves
        // after the check, so a rejected duplicate does not use up a number.
        DownloadApkTsk task = new DownloadApkTsk(this, url, name, mSequenceNo);
        // equals compares the download URLs.
        if (mTaskList.contains(task)) {
            return;
        }
        mSequenceNo++;
        task.setCallback(this);
        mTaskList.add(task);
        task.execute();
    }

    private void cancelTask(String url, int seq) {
        for (DownloadApkTsk task : mTaskList) {
            // Tasks match by url alone. The seq only names the notification to remove, and that
            // notification is removed even when no task matched.
            if (task.getDownloadUrl().equals(url)) {
                // A cancelled task reports nothing more, so it is removed here.
                task.cancel(true);
                // Breaking right after the remove keeps the for-each from using its iterator on
                // the changed list.
                mTaskList.remove(task);
                break;
            }
        }
        mNotificationManager.cancel(seq);
    }

    private void stopSelfIfIdle() {
        if (mTaskList.isEmpty()) {
            stopSelf();
        }
    }

    /**
     * Builds a fresh notification on every call: a title, a progress bar at 0 of 100, and a cancel
     * button. The button's PendingIntent uses the position as its request code, so
     * FLAG_UPDATE_CURRENT only touches this task's intent.
     */
    private Notification createNotification(DownloadApkTsk task, String taskName, int position) {
        Notification noti = new Notification(R.drawable.ic_launcher,
                getString(R.string.download_noti_ticker, taskName), System.currentTimeMillis());
        // Ongoing, so the user cannot clear it while the download runs.
        noti.flags |= Notification.FLAG_ONGOING_EVENT;
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.noti_layout);
        views.setTextViewText(R.id.title, taskName);
        views.setProgressBar(R.id.progress, 100, 0, false);
        views.setTextViewText(R.id.percent, "0%");
        Intent cancel = new Intent(this, DownloadApkService.class);
        cancel.putExtra(EXTRA_URL, task.getDownloadUrl());
        cancel.putExtra(EXTRA_CANCEL_SEQ, position);
        views.setOnClickPendingIntent(R.id.cancel_btn, PendingIntent.getService(this, position, cancel,
                PendingIntent.FLAG_UPDATE_CURRENT));
        noti.contentView = views;
        return noti;
    }

    @Override
    public void onDownloadStarted(DownloadApkTsk task, String taskName, int position) {
        mNotificationManager.notify(position, createNotification(task, taskName, position));
    }

    @Override
    public void onDownloadProgress(DownloadApkTsk task, int position, String taskName,
            long downloadedCount, long totalCount) {
        // A task no longer in the list, such as one cancelled from the notification, does not
        // bring its notification back.
        if (!mTaskList.contains(task)) {
            return;
        }
        // Integer percent, multiplied before dividing in long. For example, 3,500,000 of 7,000,000
        // bytes gives 350,000,000 / 7,000,000 = 50. An unknown or zero total shows 0%.
        int percent = totalCount > 0 ? (int) (downloadedCount * 100 / totalCount) : 0;
        Notification noti = createNotification(task, taskName, position);
        // The ticker shows only when the download starts.
        noti.tickerText = null;
        noti.contentView.setProgressBar(R.id.progress, 100, percent, false);
        noti.contentView.setTextViewText(R.id.percent, percent + "%");
        mNotificationManager.notify(position, noti);
    }

    @Override
    public void onDownloadFail(DownloadApkTsk task, String taskName, int position) {
        mTaskList.remove(task);
        Notification noti = createNotification(task, taskName, position);
        // Replacing all the flags drops FLAG_ONGOING_EVENT, so the failure notice can be cleared.
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        noti.tickerText = getString(R.string.download_noti_fail_txt, taskName);
        noti.contentView.setViewVisibility(R.id.progress, View.GONE);
        noti.contentView.setViewVisibility(R.id.cancel_btn, View.GONE);
        noti.contentView.setTextViewText(R.id.percent, getString(R.string.download_noti_fail_txt, taskName));
        mNotificationManager.notify(position, noti);
        stopSelfIfIdle();
    }

    @Override
    public void onDownloadSuccess(DownloadApkTsk task, String taskName, int position, String filePath) {
        mTaskList.remove(task);
        mNotificationManager.cancel(position);
        Toast.makeText(this, getString(R.string.download_noti_success_toast, taskName),
                Toast.LENGTH_SHORT).show();
        // Opens the system installer on the downloaded file. NEW_TASK is needed because a Service
        // has no activity task to start into.
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
        stopSelfIfIdle();
    }
}
