/*
 * Downloads the update package in the background, shows its progress in a notification, and then
 * opens the package installer on it. onCreate checks the application's download flag, hands the
 * work to Threads.THREAD_POOL_EXECUTOR and finishes at once, so the activity never shows a screen.
 * download works only through the application object and writes Update.apk to external storage. It
 * clears the flag when it ends, whether the download succeeded or failed.
 */
package cn.dalmerio.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import cn.dalmerio.MyApp;
import cn.dalmerio.net.HttpUrlHelper;
import cn.dalmerio.net.Threads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载更新包，在通知栏显示进度，下载完成后打开安装界面
 */
public class NotificationUpdateActivity extends Activity {
    private static final int NOTIFICATION_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MyApp app = (MyApp) getApplication();
        // When the flag is already false, nothing is downloaded, but the activity still finishes.
        if (app.isDownload()) {
            Threads.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    download(app);
                }
            });
        }
        finish();
    }

    private static void download(MyApp app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(app)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载更新");
        File file = new File(Environment.getExternalStorageDirectory(), "Update.apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpUrlHelper.DALMERIO_UPDATE_URL).openConnection();
            // getContentLength gives -1 when the server sends no length; total is then not
            // positive, so no progress is posted.
            long total = connection.getContentLength();
            long done = 0;
            int percent = -1;
            byte[] buffer = new byte[8 * 1024];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                for (int count; (count = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, count);
                    done += count;
                    // A notification is posted only when the whole percent changes, and the -1
                    // start makes the first read always post. For example, with 100000 bytes and
                    // full 8192-byte reads, the reads give 8, 16, 24 percent and so on, about 13
                    // posts in all.
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        manager.notify(NOTIFICATION_ID, builder.setProgress(100, percent, false).build());
                    }
                }
            }
            // setProgress with a maximum of 0 removes the bar from the finished notification.
            manager.notify(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle("下载完成").setProgress(0, 0, false).build());
            // FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from the
            // application context, not from an activity.
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        } catch (IOException e) {
            manager.notify(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentTitle("更新下载失败").setProgress(0, 0, false).build());
        }
        // Runs after both the finished and the failed download; CheckUpdateTest and HostExample
        // wait for this flag to turn false.
        app.setDownload(false);
    }
}
