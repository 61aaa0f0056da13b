/*
 * Downloads the update package from UpdateManager's URL into its download directory on a
 * background thread and shows percent progress in one notification. Bytes are written to a .part
 * file, which is renamed to the final name only after the whole body has been read, so an
 * incomplete download never carries the final name. On success a tappable "done" notification
 * appears and the package installer starts; on any failure a failure notification appears. A
 * downloading flag makes starts ignored while a download runs, and the service stops itself when
 * finished.
 */
package com.library.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import lib.update.manager.UpdateManager;
import lib.update.util.LogUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 后台下载新版本安装包(UpdateManager 的地址与目录), 下载进度显示在通知栏, 下载完成后打开系统安装器
 */
public class DownloadService extends Service {
    private static final String TAG = "AppUpdate.DownloadService";
    private static final String CHANNEL = "app_update";
    /**
     * One id for every notification, so each progress, done or failure update replaces the
     * previous one.
     */
    private static final int NOTIFY_ID = 1011;

    /**
     * Assigned in onStartCommand before the download thread starts, so notify always has it.
     */
    private NotificationManager manager;
    private boolean downloading;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdateManager update = UpdateManager.getInstance();
        // 已在下载时不重复下载
        if (downloading || update.getApkUrl().isEmpty()) return START_NOT_STICKY;
        downloading = true;
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; recreating an existing channel changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        File apk = new File(update.getDownloadPath(), update.getApkName());
        // OkHttp's execute blocks, so the download runs off the main thread.
        new Thread(() -> download(update.getApkUrl(), apk), "apk-download").start();
        return START_NOT_STICKY;
    }

    private void download(String url, File apk) {
        LogUtil.log(TAG, "开始下载: " + url + " -> " + apk);
        // try-with-resources closes the response and its body on every path.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an exception, which leads to the failure
            // notification.
            if (!response.isSuccessful() || body == null) throw new IllegalStateException("HTTP " + response.code());
            // contentLength is -1 when the size is unknown, and progress then stays at 0
            // throughout.
            long total = body.contentLength();
            File part = new File(apk.getPath() + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int last = -1, n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The multiplication is done in long, so large files don't overflow. For
                    // example, 1,000,000 of 2,000,000 bytes gives 50.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the percentage changes, so there are at most 101 progress
                    // updates however many chunks arrive.
                    if (progress != last) {
                        last = progress;
                        notify(progress, "下载中 " + progress + "%", true, null);
                    }
                }
            }
            // A failed rename is treated like any other download failure.
            if (!part.renameTo(apk)) throw new IllegalStateException("rename " + part);
            LogUtil.log(TAG, "下载完成: " + apk + " (" + apk.length() + " bytes)");
            // 安装器经 FileProvider 读取安装包; 点击"下载完成"通知再次打开安装器
            Intent install = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                            "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            notify(100, "下载完成", false, PendingIntent.getActivity(this, 0, install,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // Starting an activity from a service needs the FLAG_ACTIVITY_NEW_TASK already set on
            // this intent.
            startActivity(install);
        } catch (Exception e) {
            notify(0, "下载失败", false, null);
            LogUtil.log(TAG, "下载失败: " + e);
        }
        // Reached after both success and failure, so a later start can download again.
        downloading = false;
        stopSelf();
    }

    /**
     * Ongoing updates use the download icon and cannot be swiped away; finished ones are
     * auto-cancelled on tap only when a tap intent is given.
     */
    private void notify(int progress, String text, boolean ongoing, @Nullable PendingIntent tap) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(ongoing ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(text)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true)
                .setContentIntent(tap)
                .setAutoCancel(tap != null);
        // A determinate bar with a maximum of 100 is shown only while downloading.
        if (ongoing) builder.setProgress(100, progress, false);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
