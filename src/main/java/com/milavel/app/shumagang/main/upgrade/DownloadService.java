/*
 * Downloads an update APK in a background Service, shows its progress in a custom notification
 * and, once finished, opens the system installer only if the APK's signatures match those of the
 * installed app. Callers go through startService, which drops empty URLs; onStartCommand resolves
 * the URL, creates the save directory, posts the first notification and starts a worker thread
 * running downloadUpdateFile. The worker reports through mHandler on the main thread: message 1
 * carries a percentage for the notification, and message 0 marks completion and triggers
 * installApk. The static isDownload flag is true from onCreate until the download completes or the
 * service is destroyed.
 */
package com.milavel.app.shumagang.main.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.request.target.NotificationTarget;
import com.milavel.app.shumagang.R;
import com.milavel.app.shumagang.base.SmgApp;
import com.milavel.app.shumagang.main.MainActivity;
import com.milavel.base.basic.BaseApplication;
import com.milavel.base.bean.ConstantsKt;
import com.milavel.base.utils.StreamUtil;
import com.milavel.base.utils.StringResourceHelper;
import com.milavel.base.view.SimplexToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import timber.log.Timber;

public class DownloadService extends Service {
    public DownloadService() {
    }

    private static final int PUSH_NOTIFICATION_ID = 1;
    private static final String PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID";
    private static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME";
    public static boolean isDownload = false;

    private NotificationManager mNotificationManager;

    private Notification mNotification;
    /**
     * Base text of the progress notification; each progress update appends the percentage, e.g.
     * this text followed by "(48%)".
     */
    private String mTitle = StringResourceHelper.getString(R.string.download_in_progress);
    /**
     * Builds the intent before checking the URL, unlike the four-argument overload; an empty or
     * null URL only shows a toast and starts nothing.
     */
    public static void startService(Context context, String url) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        if (TextUtils.isEmpty(url)) {
            SimplexToast.show(StringResourceHelper.getString(R.string.msg_download_path_empty));
            return;
        }
        context.startService(intent);
    }


    /**
     * Same empty-URL guard as the shorter overload, but also puts cover and id extras next to the
     * url.
     */
    public static void startService(Context context, String url, String cover, String newId) {
        if (TextUtils.isEmpty(url)) {
            SimplexToast.show(StringResourceHelper.getString(R.string.msg_download_path_empty));
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("cover", cover);
        intent.putExtra("id", newId);
        context.startService(intent);
    }

    private RemoteViews mRemoteViews;

    private String mUrl;

    /**
     * Joined to mPackName by plain string concatenation, so this path must end with a separator
     * for the APK to land inside the directory.
     */
    private String saveDirPath = SmgApp.Companion.getDEFAULT_SAVE_FILE_PATH();

    /**
     * Fixed file name, so each download writes to the same file and replaces the previous APK.
     */
    private String mPackName = "west-smgapp-android.apk";

    @Override
    public void onCreate() {
        super.onCreate();
        isDownload = true;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationManager notifyManager = (NotificationManager) BaseApplication.Companion.getMInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one given to the builder in setUpNotification; minimum
            // importance with vibration off keeps frequent progress updates quiet.
            NotificationChannel notificationChannel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            if (notifyManager != null) {
                notifyManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mUrl = intent.getStringExtra("url");
        if (TextUtils.isEmpty(mUrl)) {
            SimplexToast.show(StringResourceHelper.getString(R.string.msg_download_path_empty));
            return -1;
        }
        // 相对路径补全服务器地址
        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) mUrl = ConstantsKt.BASE_URL + mUrl;


        File file = new File(saveDirPath);
        // mkdirs also creates any missing parent directories.
        if (!file.exists()) file.mkdirs();
        final File apkFile = new File(saveDirPath + mPackName);

        // Must run before the worker starts, because progress messages edit
        // mNotification.contentView, which this call creates.
        setUpNotification();

        // Network I/O has to stay off the main thread on Android. Any exception from the download
        // is caught here and handed back to the main thread through mHandler, since the toast and
        // the notification call are made there.
        new Thread() {
            @Override
            public void run() {
                try {
                    downloadUpdateFile(mUrl, apkFile);

                } catch (Exception e) {
                    e.printStackTrace();
                    // 下载失败，取消通知并提示
                    mHandler.post(() -> {
                        mNotificationManager.cancel(0);
                        SimplexToast.show(StringResourceHelper.getString(R.string.download_fail));
                    });
                }
            }
        }.start();
        // 进程被杀后重启时重新传入原 intent（含下载地址）
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 下载模块
     *
     * @param downloadUrl 下载地址
     * @param saveFile    保存的文件
     * @return 已下载的字节数
     */
    private long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        long totalRead = 0;
        HttpURLConnection con = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            Timber.e(downloadUrl);
            con = (HttpURLConnection) new URL(downloadUrl).openConnection();
            // Allows 10 s to connect and 20 s without data on a read; a timeout throws and ends in
            // the caller's catch.
            con.setConnectTimeout(10000);
            con.setReadTimeout(20000);
            int totalLength = con.getContentLength();
            // Only a 404 is turned into an exception here; for other error codes HttpURLConnection
            // throws an IOException from getInputStream.
            if (con.getResponseCode() == 404) throw new Exception("fail!");
            is = con.getInputStream();
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            // Append is false, so a file left from an earlier run is truncated rather than
            // extended.
            fos = new FileOutputStream(saveFile, false);
            byte[] buffer = new byte[1024 * 2];
            int length = -1;
            int progress = 0;
            // Reads up to 2 KB per pass until read signals the end of the stream.
            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
                totalRead += length;
                // 进度每增长 4% 通知一次
                if (progress == 0 || ((int) (totalRead * 100l / totalLength) - 4) > progress) {
                    progress = progress + 4;
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = progress;
                    mHandler.sendMessage(message);
                }
            }

            // Reached only after the whole stream is read; message 0 makes the main thread remove
            // the notification and start installation.
            mHandler.sendEmptyMessage(0);
            isDownload = false;
        } finally {
            // The finally block runs on success and on failure: the connection and both streams
            // are released and the started service stops itself.
            if (con != null) con.disconnect();
            StreamUtil.close(is, fos);
            stopSelf();
        }
        return totalRead;
    }

    /**
     * Hands the downloaded APK to the system installer only after hasSameSigner accepts it; a file
     * that fails the check is deleted and nothing is shown.
     */
    private void installApk() {
        // 获取新生成的apk文件;
        final File apkFile = new File(saveDirPath + mPackName);
        if (!apkFile.exists()) {
            return;
        }
        if (!hasSameSigner(apkFile)) {
            Timber.e("apk signature does not match installed app");
            apkFile.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.milavel.app.shumagang.provider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Compares the archive's signatures with those of the installed package; Arrays.equals needs
     * the same count in the same order with each Signature equal. Missing data or any exception
     * gives false, so the install is refused.
     */
    private boolean hasSameSigner(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }

    private NotificationTarget mNotificationTarget;

    /**
     * Built while the service is constructed on the main thread, so messages run on the main
     * looper: what 0 means the download finished, what 1 carries the percentage in arg1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // 下载完成，点击安装
                    mNotificationManager.cancel(0);
                    installApk();
                    break;
                case 1:
                    int rate = msg.arg1;
                    Timber.e("progress: " + rate);
                    // Rewrites the custom layout in place, e.g. rate 48 shows the title with
                    // "(48%)" and sets the bar to 48 of 100.
                    if (rate < 100) {
                        RemoteViews contentview = mNotification.contentView;
                        contentview.setTextViewText(R.id.tv_download_progress, mTitle + "(" + rate + "%)");
                        contentview.setProgressBar(R.id.pb_progress, 100, rate,
                                false);

                    } else {
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL; //点击后取消
                        mNotification.contentView = null; // 隐藏进度条

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("completed", "yes");
                        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    // 更新通知栏
                    mNotificationManager.notify(0, mNotification);
                    break;

            }
        }
    };

    /**
     * 初始化通知
     */
    private void setUpNotification() {
        String title = StringResourceHelper.getString(R.string.notification_start_download);
        long when = System.currentTimeMillis();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, PUSH_CHANNEL_ID);
        builder.setWhen(when)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title).setVibrate(new long[0]);
        mNotification = builder.build();
        // Ongoing flag keeps the user from swiping the notification away while the download runs.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT; //点击后不取消
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_view);
        remoteViews.setTextViewText(R.id.tv_download_progress,mTitle);
        mNotification.contentView = remoteViews;
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = contentIntent;
        // Posted under id 0, the same id that the handler later updates and cancels.
        mNotificationManager.notify(0, mNotification);
    }


    @Override
    public void onDestroy() {
        // Also clears the flag when the service ends after a failed download, where the success
        // path never reset it.
        isDownload = false;
        super.onDestroy();
    }
}
