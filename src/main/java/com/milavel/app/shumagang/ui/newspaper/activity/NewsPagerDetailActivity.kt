/*
 * Shows one day's newspaper as swipeable page images, with a contents dialog per page, a date
 * picker and read-aloud audio for the current page. The date and type arrive in a serialized
 * Params under the "param" extra. initData asks the view model for that day's pages, and the
 * newData observer replaces listNews and rebuilds the pager from their picUrl values. Tapping the
 * date requests a month's available dates, and the dateData observer opens a picker whose final
 * choice rewrites date and calls initData again. play() walks the current page's mlList through
 * MediaPlayerUtils, using playIndex, which the observers and page changes reset to 0.
 */
package com.milavel.app.shumagang.ui.newspaper.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.DrawableCompat
import androidx.viewpager.widget.ViewPager
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.tools.DialogViews
import com.milavel.app.shumagang.ui.newspaper.adapter.PhotoViewPagerAdapter
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPagerNew
import com.milavel.app.shumagang.ui.newspaper.viewmodel.NewsPagerDetailViewModel
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.MediaPlayerUtils
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import kotlinx.android.synthetic.main.activity_newspager.*
import java.io.Serializable

/**
 * 报纸详情
 */
class NewsPagerDetailActivity : BaseVMActivity<NewsPagerDetailViewModel>() {

    /**
     * Set once in initBundle; its date and type seed the fields below.
     */
    private var mParams: Params? = null
    var date: String = "" // yyyy-MM-dd
    /**
     * Filled from date in initBundle or from the picker; they stay 0 when date is not exactly ten
     * characters long.
     */
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    /**
     * Passed unchanged to every getNew call, including those made after a new date is picked.
     */
    private var type = ""
    /**
     * One entry per pager page, in the same order as the adapter's images.
     */
    private var listNews: List<NewsPagerNew> = listOf()

    override fun initBundle(bundle: Bundle?): Boolean {
        mParams = bundle?.getSerializable("param") as Params
        if (mParams == null) {
            ToastUtil.show(getString(R.string.msg_missing_parameter_simple))
            return false
        }
        date = mParams?.date.toString()
        // Splits by fixed positions, so "2021-03-09" gives year 2021, month 3, day 9; any other
        // length leaves year, month and day as they were.
        if (date.length == 10) {
            year = date.substring(0, 4).toInt()
            month = date.substring(5, 7).toInt()
            day = date.substring(8).toInt()
        }
        type = mParams?.type.toString()

        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        // Paired with the release in onDestroy.
        MediaPlayerUtils.init()

        val backButton = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(backButton.drawable, Color.parseColor("#555555"))
        backButton.setOnClickListener { finish() }

        tvTotal.setOnClickListener {
            // Uses the page currently shown; listNews must match the adapter's pages or this index
            // is out of range. A date without pages has no contents to show.
            if (listNews.isEmpty()) return@setOnClickListener
            // The dialog hands back a news id, which is passed under the same "param" key to the
            // article screen; nothing opens unless checkLogin() returns true.
            DialogViews.newsPagerNews(this, listNews[viewPager.currentItem]) { newsId ->
                if (checkLogin()) {
                    val intent = Intent(this, NewsPagerNewsDetailActivity::class.java)
                    intent.putExtra("param", newsId)
                    startActivity(intent)
                }
            }
        }

        tvDate.setOnClickListener {
            showProgressDialog()
            // Asks for the current month's dates, e.g. year 2021 and month 3 give "2021-03"; the
            // reply arrives through dateData.
            mViewModel.newsPagerDate(String.format("%d-%02d", year, month))
        }

        ivRead.setOnClickListener { play() }
    }

    /**
     * Index into the current page's mlList of the clip to play next.
     */
    private var playIndex = 0
    private fun play() {
        val ml = listNews.getOrNull(viewPager.currentItem)?.mlList

        if (ml == null || ml.isEmpty()) {
            return
        }

        // playIndex is reset when the page or the date changes, so it indexes the current page's
        // mlList, which is re-read on every call.
        val path = StringUtils.getPhoto(ml[playIndex].videoUrl)

        // isPlaying is a nullable Boolean; on null nothing happens, so a tap is ignored
        // until the player reports a state.
        when (MediaPlayerUtils.isPlaying) {
            // Tapping while this same clip plays pauses it and swaps the animated reader back to
            // the still image.
            true -> if (path == MediaPlayerUtils.currentPath) {
                MediaPlayerUtils.pause()
                GlideUtitls.loadPhoto(this, ivPerson, R.mipmap.ic_newspager_person, false)
            } else {
                // A different clip is playing, so the new one replaces it, starting at position 0.
                MediaPlayerUtils.setPath(path, 0L, false, callBack = { i ->
                    /*接着上个*/
                    if (i == 1) {
                        /*正在播放中*/
                        GlideUtitls.loadGif(this, ivPerson, R.mipmap.ic_newspager_play, false)
                    } else {
                        /*播放结束*/
                        // Goes on only while the page these clips belong to is still shown.
                        if (ml === listNews.getOrNull(viewPager.currentItem)?.mlList && ml.size > (playIndex + 1)) {
                            /*列表中还有其他音乐*/
                            playIndex = playIndex + 1
                            // Re-entered with playIndex advanced, so the next clip's path goes
                            // through the same state checks.
                            play()
                        } else {
                            GlideUtitls.loadPhoto(this, ivPerson, R.mipmap.ic_newspager_person, false)
                            // After the last clip the index returns to 0, so the next tap starts
                            // from the first one.
                            playIndex = 0
                        }
                    }
                })
            }

            // A paused clip with the same path resumes where it stopped instead of being loaded
            // again.
            false -> if (path == MediaPlayerUtils.currentPath) {
                MediaPlayerUtils.start()
                GlideUtitls.loadGif(this, ivPerson, R.mipmap.ic_newspager_play, false)
            } else {
                MediaPlayerUtils.setPath(path, callBack = { i ->
                    if (i == 1) {
                        /*正在播放中*/
                        GlideUtitls.loadGif(this, ivPerson, R.mipmap.ic_newspager_play, false)
                    } else {
                        /*播放结束*/
                        if (ml.size > (playIndex + 1)) {
                            /*列表中还有其他音乐*/
                            playIndex = playIndex + 1
                            play()
                        } else {
                            GlideUtitls.loadPhoto(this, ivPerson, R.mipmap.ic_newspager_person, false)
                            playIndex = 0
                        }
                    }
                })
            }
            null -> {
            }
        }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        // date and type come from initBundle or from the date picker; the reply arrives through
        // newData.
        mViewModel.getNew(date, type)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.newData.observe(this) { t ->
            dismissProgressDialog()
            listNews = t
            playIndex = 0

            if (t != null && t.isNotEmpty()) {
                // The first page's title is shown until the user swipes.
                topbar.setTitle(t[0].dataTitle)
            }

            // The previous result's page listener is dropped, since it indexes its own list t.
            viewPager.removeAllViews()
            viewPager.clearOnPageChangeListeners()
            // Each page image comes from picUrl, so pager position n matches listNews[n].
            val adapter = PhotoViewPagerAdapter(this@NewsPagerDetailActivity, t.map { it.picUrl })
            viewPager.adapter = adapter
            viewPager.offscreenPageLimit = 1
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Switching pages restarts reading at the first clip and shows that page's title.
                override fun onPageSelected(position: Int) {
                    playIndex = 0
                    topbar.setTitle(t[position].dataTitle)
                }
            })
        }

        mViewModel.dateData.observe(this) { t ->
            dismissProgressDialog()
            // Only one picker is open at a time; while it is shown, later dateData replies do not
            // create another.
            if (dialog == null) {
                // The lambda's type, year, month and day shadow the fields, hence the this.
                // prefixes below; type 0 means the user moved to another month, so that month's
                // dates are requested.
                dialog = DialogViews.newsPagerDate(this, false, year, month, mViewModel.dateData) { type, year, month, day ->
                    if (type == 0) {
                        mViewModel.newsPagerDate(String.format("%d-%02d", year, month))
                    } else {
                        /*时间已选择完毕*/
                        this.year = year
                        this.month = month
                        this.day = day
                        // With 2021, 3 and 9 this gives "2021-03-09", the same form initBundle
                        // parses.
                        date = String.format("%d-%02d-%02d", this.year, this.month, this.day)
                        /*再次查询日期的内容*/
                        initData()
                    }
                }
                // Clearing the reference lets the next dateData reply open a fresh picker.
                dialog?.setOnDismissListener { dialog = null }
            }
        }
    }

    private var dialog: AlertDialog? = null

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player set up in initWidget.
        MediaPlayerUtils.release()
    }

    override fun getContentView(): Int {
        return R.layout.activity_newspager
    }

    override fun providerVMClass(): Class<NewsPagerDetailViewModel> = NewsPagerDetailViewModel::class.java

    /**
     * Serialized into the "param" extra that initBundle reads; date is expected as yyyy-MM-dd.
     */
    data class Params(var date: String, var type: String) : Serializable
}
