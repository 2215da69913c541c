/*
 * Shows an upgrade screen for a Version read from the launch bundle. The user can start the
 * download or dismiss the screen, but dismissal is blocked when the version's flag is "1".
 * initBundle must store the Version before initWidget reads its flag. Tapping upgrade checks
 * storage permission and hands the URL to DownloadService. The download method instead runs
 * HttpWork through WorkManager and watches its progress to build and refresh one ongoing
 * notification with id 0. It opens the package installer once the work reaches 100 or succeeds.
 */
package com.milavel.app.shumagang.main.upgrade

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.bumptech.glide.request.target.NotificationTarget
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.main.MainActivity
import com.milavel.base.basic.BaseActivity
import com.milavel.base.bean.Version
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.ActivityHook
import com.milavel.base.view.SimplexToast

import java.io.File

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import timber.log.Timber

class UpgradeActivity : BaseActivity(), EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * Set only by initBundle; because it is lateinit, reading it before a successful initBundle
     * throws.
     */
    private lateinit var mVersion: Version
    /**
     * True when the version's flag is "1". The cancel button, the back key and finishing after the
     * download starts are then all blocked.
     */
    private var mForce: Boolean = false
    // Channels
    private val PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID"
    private val PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME"
    // Notification
    private lateinit var mNotificationManager: NotificationManager
    /**
     * Built once by setUpNotification and reposted on every progress update; a non-null value also
     * means setup is already done.
     */
    private var mNotification: Notification? = null
    /**
     * Custom layout whose text and progress bar are changed in place before the notification is
     * posted again.
     */
    private var mRemoteViews: RemoteViews? = null
    private lateinit var mNotificationTarget: NotificationTarget

    companion object {
        const val RC_EXTERNAL_STORAGE = 1
    }

    override fun getContentView(): Int {
        return R.layout.activity_update
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHook.hookOrientation(this)
        super.onCreate(savedInstanceState)
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel id. IMPORTANCE_MIN and no vibration keep the progress notification quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance: Int = NotificationManager.IMPORTANCE_MIN // 重要性等级
            val notificationChannel =
                NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME, importance)
            // 设置频道的模式
            notificationChannel.enableVibration(false) // 不允许
            // 设置震动
            notificationChannel.vibrationPattern = longArrayOf(0) // 静音
            // 最后在notificationManager中创建该通知渠道
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Explains why storage is needed. Confirm opens the system's application settings list so
        // the user can grant the permission by hand; both actions close the dialog.
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle(getString(R.string.dialog_title_warm_tip))
            .setMessage(getString(R.string.msg_storage_permission_required))
            .addAction(getString(R.string.action_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(
                0, getString(R.string.action_confirm),
                QMUIDialogAction.ACTION_PROP_NEGATIVE
            ) { dialog, _ ->
                startActivity(Intent(Settings.ACTION_APPLICATION_SETTINGS))
                dialog.dismiss()
            }.create(currentDialogStyle).show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwarding the result to EasyPermissions is what triggers onPermissionsGranted,
        // onPermissionsDenied and the annotated retry.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle, a missing "param" key or a null value returns false and leaves mVersion
        // unset. A Serializable of another type throws ClassCastException.
        val version = bundle?.getSerializable("param") as Version? ?: return false
        mVersion = version
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        // Makes the window fill the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Only the exact string "1" forces the upgrade; a null flag or "0" gives false.
        mForce = "1" == mVersion.flag
        findViewById<QMUIRoundButton>(R.id.bt_upgrade).setOnClickListener(this)
        findViewById<QMUIRoundButton>(R.id.bt_cancle).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // A null view yields a null id, which matches neither button, so nothing happens.
        if (id == R.id.bt_upgrade) {
            requestExternalStorage()
        } else if (id == R.id.bt_cancle) {
            if (mForce) {
                SimplexToast.show(getString(R.string.msg_update_required))
            } else {
                finish()
            }
        }
    }

    @AfterPermissionGranted(RC_EXTERNAL_STORAGE)
    fun requestExternalStorage() {
        // The APK is saved in the app's own external files folder, which needs no storage
        // permission from Android 10 on (where the permission is no longer granted).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || EasyPermissions.hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            DownloadService.startService(this, mVersion.downloadUrl)
            // When forced, the screen stays open so the user cannot go back into the app while the
            // download runs.
            if (!mForce) {
                finish()
            }
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.msg_storage_permission_required),
                RC_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }


    private fun download() {
        val input = Data.Builder()
        // HttpWork receives the download URL under the key "url".
        listOf("url" to mVersion.downloadUrl).forEach { input.put(it.first, it.second) }
        val request = OneTimeWorkRequest.Builder(HttpWork::class.java)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setInputData(input.build())
            .build()
        // The observer is registered before enqueue, keyed on the request id, with this activity
        // as lifecycle owner, so updates stop when the activity is destroyed.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(request.id)
            .observe(this, {
                when (it.state) {
                    WorkInfo.State.RUNNING -> {
                        val i = it.progress.getInt("progress", 0)
                        Timber.e("progress: $i")
                        // A progress of 0 creates the notification and 100 installs. Any other
                        // value, for example 42, sets the text and the bar to 42 of 100. This
                        // depends on a 0 report arriving first, because mRemoteViews is null until
                        // then.
                        when (i) {
                            0 -> {
                                setUpNotification()
                            }
                            100 -> installApk()
                            else -> {
                                mRemoteViews!!.run {
                                    setTextViewText(
                                        R.id.tv_download_progress,
                                        getString(R.string.msg_downloading_progress, i)
                                    )
                                    setProgressBar(R.id.pb_progress, 100, i, false)
                                    Timber.e("thread: ${Thread.currentThread().name}")
                                    mNotificationManager.notify(0, mNotification)
                                }
                            }
                        }
                    }
                    // Both a progress of 100 and SUCCEEDED lead to installApk, which first clears
                    // the notification.
                    WorkInfo.State.SUCCEEDED -> {
                        installApk()
                    }
                    else -> {

                    }
                }
            })
        WorkManager.getInstance(this).enqueue(request)
    }

    private fun installApk() {
        // Cancels id 0 first, so the progress notification is removed even when the file is
        // missing and the method returns early.
        mNotificationManager.cancel(0)
        // This fixed name under SmgApp.DEFAULT_SAVE_FILE_PATH must match where the download writes
        // the APK.
        val apkFile = File(SmgApp.DEFAULT_SAVE_FILE_PATH + "west-smgapp-android.apk")
        if (!apkFile.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            val apkUri = FileProvider.getUriForFile(
                applicationContext,
                "com.milavel.app.shumagang.provider",
                apkFile
            )
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(
                Uri.fromFile(apkFile),
                "application/vnd.android.package-archive"
            )
            // NEW_TASK lets the installer start as a separate task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    private fun setUpNotification() {
        // Prevents repeated 0 reports from rebuilding and reposting the notification.
        if (mNotification != null) {
            return
        }
        val tickerText = getString(R.string.msg_start_download)
        val smallIcon = R.mipmap.ic_launcher
        val contentText = getString(R.string.msg_start_download)
        // Backticks are needed because when is a Kotlin keyword.
        val `when` = System.currentTimeMillis()
        val notificationBuilder = NotificationCompat.Builder(this, PUSH_CHANNEL_ID)
        notificationBuilder.setWhen(`when`)
            .setSmallIcon(smallIcon)
            .setTicker(tickerText)
            .setVibrate(longArrayOf())
        mRemoteViews = RemoteViews(packageName, R.layout.layout_notification_view)
        mRemoteViews?.run {
            setTextViewText(R.id.tv_download_progress, contentText)
        }
        notificationBuilder.setCustomContentView(mRemoteViews)
        mNotification = notificationBuilder.build()
        mNotification?.run {
            // Assigning flags replaces whatever the builder set with only FLAG_ONGOING_EVENT, so
            // the user cannot swipe the notification away.
            flags = Notification.FLAG_ONGOING_EVENT
            // Tapping the notification opens MainActivity.
            val activity =
                PendingIntent.getActivity(
                    this@UpgradeActivity,
                    0,
                    Intent(this@UpgradeActivity, MainActivity::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            contentIntent = activity
        }
        // Id 0 is shared with the progress updates and with the cancel in installApk.
        mNotificationManager.notify(0, mNotification)
    }

    override fun onBackPressed() {
        // On a forced upgrade, back shows a toast and keeps the screen open.
        if (mForce) {
            SimplexToast.show(getString(R.string.msg_update_required_force))
            return
        }
        super.onBackPressed()
    }
}
