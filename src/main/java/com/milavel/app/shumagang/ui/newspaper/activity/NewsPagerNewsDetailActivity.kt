/*
 * Shows one news article. The article id comes from the launching bundle, and the view model is
 * asked for the detail, which fills in the title, source, body and collect label when it arrives.
 * The collect button checks login, then calls the view model; its result observer flips the local
 * collect flag. The Read button plays or pauses the article's video through the shared
 * MediaPlayerUtils player and swaps the ivPerson image between an animated GIF and a still
 * picture. Read does nothing until the first detail has arrived.
 */
package com.milavel.app.shumagang.ui.newspaper.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPagerNew
import com.milavel.app.shumagang.ui.newspaper.viewmodel.NewsPagerDetailViewModel
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.MediaPlayerUtils
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil

/**
 * 文章详情
 */
class NewsPagerNewsDetailActivity : BaseVMActivity<NewsPagerDetailViewModel>() {

    /**
     * Assigned only in initBundle, and only from a non-empty "param" value. Reading it before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mId: String
    /**
     * Stays null until detailData first emits, so the Read button and the collect toggle have no
     * effect on it before then.
     */
    private var detail: NewsPagerNew? = null

    /**
     * A null bundle, or a "param" that is missing or empty, shows a toast and returns false.
     * Otherwise the id is kept and the base class's result is returned.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        val id = bundle?.getString("param")
        if (id.isNullOrEmpty()) {
            ToastUtil.show(getString(R.string.msg_missing_parameter))
            return false
        }
        mId = id
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_newspager_new_detail
    }

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle(getString(R.string.title_news_detail))
        val ibBack = topBar.addLeftBackImageButton()
        DrawableCompat.setTint(ibBack.drawable, Color.parseColor("#555555"))
        ibBack.setOnClickListener { finish() }


        findViewById<LinearLayout>(R.id.llCollect).setOnClickListener {
            // If the user is not logged in, no request is sent and no progress dialog is shown.
            if (!checkLogin()) {
                return@setOnClickListener
            }
            // The collectData observer dismisses this dialog.
            showProgressDialog()
            mViewModel.newsPagerNewCollect(mId)
        }

        findViewById<TextView>(R.id.tvRead).setOnClickListener {
            val videoUrl = detail?.videoUrl
            // Requires a loaded detail with a non-empty video URL. For example, a detail whose
            // videoUrl is "" ignores the tap.
            if (detail != null && videoUrl != null && videoUrl.isNotEmpty()) {
                // Playback and the current-path check both use the converted address, so the
                // comparison with currentPath stays consistent.
                val path = StringUtils.getPhoto(videoUrl)
                val playing = MediaPlayerUtils.isPlaying
                // When isPlaying is null, neither branch runs and the tap is ignored.
                if (playing != null) {
                    if (playing) {
                        //暂停
                        if (path == MediaPlayerUtils.currentPath) {
                            // Pausing the track that is already loaded puts back the still image.
                            MediaPlayerUtils.pause()
                            GlideUtitls.loadPhoto(
                                this, findViewById(R.id.ivPerson),
                                R.mipmap.ic_newspager_person, false
                            )
                        } else {
                            //切换新的视频
                            MediaPlayerUtils.setPath(
                                path, 0,
                                false
                            ) { state ->
                                if (state == 1) {
                                    // State 1 shows the animated GIF. Any other state shows the
                                    // still picture.
                                    GlideUtitls.loadGif(
                                        this, findViewById(R.id.ivPerson),
                                        R.mipmap.ic_newspager_play, false
                                    )
                                } else {
                                    GlideUtitls.loadPhoto(
                                        this, findViewById(R.id.ivPerson),
                                        R.mipmap.ic_newspager_person, false
                                    )
                                }
                            }
                        }
                    } else {
                        //播放
                        if (path == MediaPlayerUtils.currentPath) {
                            //继续当前
                            MediaPlayerUtils.start()
                            // Resumes the already loaded path without resetting it, so the GIF is
                            // shown right away instead of waiting for a callback.
                            GlideUtitls.loadGif(
                                this, findViewById(R.id.ivPerson),
                                R.mipmap.ic_newspager_play, false
                            )
                        } else {
                            // The nothing-playing case uses setPath's other arguments at their
                            // defaults, while the switch branch passes 0 and false. The callback
                            // handles states the same way in both branches.
                            MediaPlayerUtils.setPath(path) { state ->
                                if (state == 1) {
                                    GlideUtitls.loadGif(
                                        this, findViewById(R.id.ivPerson),
                                        R.mipmap.ic_newspager_play, false
                                    )
                                } else {
                                    GlideUtitls.loadPhoto(
                                        this, findViewById(R.id.ivPerson),
                                        R.mipmap.ic_newspager_person, false
                                    )
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.newsPagerNewDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()
        // Stores the detail first, so Read can use it. This observer also closes the dialog opened
        // in initData.
        mViewModel.detailData.observe(this, Observer {
            detail = it
            dismissProgressDialog()
            findViewById<TextView>(R.id.tvTitle).text = it.title
            findViewById<TextView>(R.id.tvSource).text =
                getString(R.string.label_source) + it.source
            // Only a value of 1 counts as collected. Any other value shows the collect action.
            findViewById<TextView>(R.id.tvCollect).text = if (it.isCollect() == 1)
                getString(R.string.action_already_collected) else
                getString(R.string.action_collect)
            findViewById<TextView>(R.id.tvDesc).text = it.newsContent
        })

        mViewModel.collectData.observe(this, Observer {
            dismissProgressDialog()
            // Toggles the flag locally without reloading: 1 becomes 0, and any other value becomes
            // 1. It runs on every emission, whatever its value. If detail is null, nothing is set
            // and the label falls back to the collect action.
            detail?.setCollect(if (detail?.isCollect() == 1) 0 else 1)
            findViewById<TextView>(R.id.tvCollect).text = if (detail?.isCollect() == 1)
                getString(R.string.action_already_collected) else
                getString(R.string.action_collect)
        })
    }

    override fun providerVMClass(): Class<NewsPagerDetailViewModel> {
        return NewsPagerDetailViewModel::class.java
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pauses the shared player when this screen is destroyed, whatever path it was playing.
        MediaPlayerUtils.pause()
    }

}
