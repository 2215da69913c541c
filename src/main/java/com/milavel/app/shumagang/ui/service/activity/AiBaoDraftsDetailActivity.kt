/*
 * Shows one generated draft video, loaded by the id passed under "param", and lets the user
 * download, share, regenerate or publish it. Loading goes through AiBaoViewModel: initData
 * requests the details, and the detailData observer hides the progress dialog and calls handleUI.
 * handleUI either plays the video or shows an estimated-time countdown that calls initData again
 * when it ends. Regenerating also loops back through initData, so each reload redraws the screen
 * from the latest details. Downloads run as a WorkManager job whose observed state closes the
 * dialog and asks the gallery to index the file. The player and timer follow the activity
 * lifecycle.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf

import cn.jzvd.Jzvd

import com.github.chrisbanes.photoview.PhotoView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.main.upgrade.HttpWork
import com.milavel.app.shumagang.main.upgrade.getNameFromUrl
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoViewModel
import com.milavel.base.utils.MobUtils
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visible
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.LoopJzvdStd

import java.io.File

import pub.devrel.easypermissions.EasyPermissions

import timber.log.Timber

class AiBaoDraftsDetailActivity : BaseVMActivity<AiBaoViewModel>() {

    /**
     * Countdown for the current wait, kept so a later reload or onDestroy can cancel it.
     */
    private var mTimer: CountDownTimer? = null
    /**
     * Draft id from the "param" extra, empty when absent; it is sent unchanged to the detail,
     * regenerate and publish calls.
     */
    private var mId = ""

    override fun getContentView(): Int {
        return R.layout.activity_aibao_drafts_detail
    }

    override fun providerVMClass(): Class<AiBaoViewModel> {
        return AiBaoViewModel::class.java
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        mId = bundle?.getString("param") ?: ""
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.addLeftBackImageButton().apply {
            this.setColorFilter(ContextCompat.getColor(this@AiBaoDraftsDetailActivity, R.color.white))
            setOnClickListener { finish() }
        }
        findViewById<TextView>(R.id.tvDownload).setOnClickListener {
            val newsBean = mViewModel.detailData.value
            // A tap does nothing until details are loaded and carry a non-empty video URL.
            if(newsBean != null && newsBean.vedioUrl.isNullOrEmpty().not()) {
                if (EasyPermissions.hasPermissions(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    showProgressDialog()
                    download(newsBean.vedioUrl.toString())
                } else {
                    // Without storage permission this asks for it with request code 1 and does not
                    // start a download on this tap.
                    EasyPermissions.requestPermissions(
                        this,
                        getString(R.string.msg_storage_permission_required),
                        1,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
            }
        }
        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            val newsBean = mViewModel.detailData.value
            if(newsBean != null) {
                // Each field goes through toString(), so a null field is passed as the text
                // "null".
                MobUtils.share(
                    this,
                    newsBean.shareUrl.toString(),
                    newsBean.uname.toString(),
                    newsBean.imgUrl.toString(),
                    newsBean.title.toString()
                )
            }
        }
        findViewById<LinearLayout>(R.id.llAgain).setOnClickListener {
            // The addVideoData observer reloads the details once the regenerate call answers.
            showProgressDialog()
            mViewModel.aiBaoVideoAddAgain(mId)
        }
        findViewById<LinearLayout>(R.id.llPublish).setOnClickListener {
            val newsBean = mViewModel.detailData.value
            // An empty or null URL, as handleUI shows it, blocks publishing.
            if(newsBean != null && newsBean.vedioUrl.isNullOrEmpty()) {
                ToastUtil.show("视频生成中，请等待视频生成完再发布！")
                return@setOnClickListener
            }
            showProgressDialog()
            // Sets "isShow" to "1" for this draft; the callback closes the dialog and leaves the
            // screen.
            mViewModel.state(mId, "isShow", "1"){
                dismissProgressDialog()
                finish()
            }
        }
    }

    override fun initData() {
        super.initData()
        // The dialog is dismissed by the detailData observer when the reply arrives.
        showProgressDialog()
        mViewModel.aiBaoDetail("1", mId)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.detailData.observe(this) {
            dismissProgressDialog()
            handleUI(it)
        }
        mViewModel.addVideoData.observe(this) {
            // Any regenerate result triggers a fresh detail fetch with a new progress dialog.
            initData()
        }
    }

    /**
     * Picks one of two layouts by whether vedioUrl is non-empty: the looping video with image and
     * progress hidden, or the image with a progress label. The title is set in both cases.
     */
    private fun handleUI(data: AiBaoBean) {
        if (data.vedioUrl.isNullOrEmpty().not()) {
            findViewById<LoopJzvdStd>(R.id.mVideo).visible()
            findViewById<LoopJzvdStd>(R.id.mVideo).setUp(data.videoUrl, "", Jzvd.SCREEN_NORMAL)
            findViewById<LoopJzvdStd>(R.id.mVideo).setVideoLoop(true)
            findViewById<LoopJzvdStd>(R.id.mVideo).startVideo()
            findViewById<PhotoView>(R.id.ivImg).gone()
            findViewById<LinearLayoutCompat>(R.id.llProgress).gone()
        } else {
            findViewById<PhotoView>(R.id.ivImg).visible()
            findViewById<LinearLayoutCompat>(R.id.llProgress).visible()
            // A null estimate counts as 0 seconds.
            val time = data.time ?: 0
            // Cancelling first means repeated reloads never leave two timers updating the label.
            mTimer?.cancel()
            findViewById<TextView>(R.id.tvProgress).text = String.format("预估生成还需\n%s", StringUtils.formatTime(time))
            // Example: time = 90 gives a 90000 ms timer ticking each 1000 ms, so the label counts
            // down and about 90 s later onFinish refetches. With time = 0 the label shows
            // formatTime(0) and no reload is scheduled.
            if (time > 0) {
                // Count down the estimated remaining time, then reload the details
                mTimer = object : CountDownTimer(time * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<TextView>(R.id.tvProgress).text = String.format("预估生成还需\n%s", StringUtils.formatTime(millisUntilFinished / 1000))
                    }

                    override fun onFinish() {
                        initData()
                    }
                }.start()
            }
            findViewById<LoopJzvdStd>(R.id.mVideo).gone()
        }
        findViewById<TextView>(R.id.tvInfo).text = data.title
    }

    /**
     * Runs HttpWork with the URL under "url" once the device has a network connection, and reports
     * the outcome by observing the work's state.
     */
    private fun download(url: String) {
        val request = OneTimeWorkRequest.Builder(HttpWork::class.java)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setInputData(workDataOf("url" to url))
            .build()
        val instance = WorkManager.getInstance(this)
        // The observer is bound to this activity, so updates stop once it is destroyed.
        instance.getWorkInfoByIdLiveData(request.id).observe(this) {
            when (it.state) {
                WorkInfo.State.RUNNING -> {
                    // Progress is read under "progress", defaulting to 0, and is only logged.
                    val progress = it.progress.getInt("progress", 0)
                    Timber.e("progress: $progress")
                }

                WorkInfo.State.SUCCEEDED -> {
                    dismissProgressDialog()
                    ToastUtil.show(getString(R.string.download_success))
                    Timber.e("通知图库更新" + SmgApp.DEFAULT_VIDEO_PATH + getNameFromUrl(url))
                    // The file path is the one HttpWork saves to: SmgApp.DEFAULT_VIDEO_PATH plus
                    // the name derived from the URL. The broadcast asks the media scanner to index
                    // that file for the gallery.
                    val uri = Uri.fromFile(File(SmgApp.DEFAULT_VIDEO_PATH, getNameFromUrl(url)))
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                    sendBroadcast(intent)
                }

                // Waiting states keep the progress dialog open.
                WorkInfo.State.ENQUEUED, WorkInfo.State.BLOCKED -> {
                }

                else -> {
                    // Every other state, such as failed or cancelled, closes the dialog with the
                    // failure toast.
                    dismissProgressDialog()
                    ToastUtil.show(getString(R.string.download_fail))
                }
            }
        }
        instance.enqueue(request)
    }

    override fun onBackPressed() {
        // The player handles back first, for example by leaving full screen; the activity closes
        // only when it does not.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // This screen's player is paused (a video still loading is let go) and goes on in
        // onResume; a player of another screen is left to that screen.
        if (Jzvd.CURRENT_JZVD == findViewById<LoopJzvdStd>(R.id.mVideo)) Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        if (Jzvd.CURRENT_JZVD == findViewById<LoopJzvdStd>(R.id.mVideo)) Jzvd.goOnPlayOnResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending onFinish from calling initData after the screen is gone.
        mTimer?.cancel()
        Jzvd.releaseAllVideos()
    }
}
