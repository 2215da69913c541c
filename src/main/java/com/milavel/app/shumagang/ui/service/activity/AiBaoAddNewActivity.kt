/*
 * Runs a form screen for submitting an AI creation request, either a video request (type "1") with
 * an aspect ratio or an image request (type "2") that needs a cropped photo and a mode from a
 * server-loaded list. The type comes from the launch bundle, and initData asks the view model for
 * the modes. Popup selectors write the chosen ids into the shared fields mType, mSize, mId and
 * flag, and showType rebuilds the form from them. On submit the fields are validated and passed to
 * the view model, whose LiveData results, observed in startObserve, close the screen.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.os.Bundle
import android.text.Editable

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.app.shumagang.ui.service.bean.AiBaoVideoEvent
import com.milavel.app.shumagang.ui.service.bean.TypeBean
import com.milavel.app.shumagang.ui.service.dialog.AiBaoTypeWindow
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoViewModel
import com.milavel.base.utils.GlideUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.launch
import com.milavel.base.utils.kotlin.visible

import kotlinx.android.synthetic.main.activity_service_aibao_add_new.*

import java.io.File

import org.greenrobot.eventbus.EventBus

class AiBaoAddNewActivity : BaseVMActivity<AiBaoViewModel>() {
    /**
     * Set only by the crop callback in getPhoto; sent as the upload for type "2" submissions.
     */
    private var file: File? = null

    /**
     * Chooses every branch in showType and the submit handler: "1" means video, anything else
     * takes the image path.
     */
    var mType = ""
    /**
     * Lazy because getString needs the activity's resources, which are not ready while field
     * initializers run.
     */
    private val listType by lazy { arrayListOf(TypeBean("1", getString(R.string.label_video_creat)), TypeBean("2", getString(R.string.label_newspager_creat))) }

    /**
     * Default equals the first listSize entry; only sent with video requests.
     */
    var mSize = "16:9"
    private val listSize = arrayListOf(TypeBean("16:9", "16:9"), TypeBean("9:16", "9:16"), TypeBean("4:3", "4:3"), TypeBean("3:4", "3:4"))
    /**
     * Stays empty until modeData arrives, so opening the mode popup earlier shows no rows.
     */
    private val listMode = arrayListOf<TypeBean>()

    var mId = ""

    /**
     * The selected mode's flag as text; it picks the hint in showType and is copied to the view
     * model before an image submit.
     */
    var flag = ""

    /**
     * Returns false after a toast when "param" is missing or empty; otherwise the result comes
     * from the base class.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        mType = bundle?.getString("param") ?: ""
        if (mType.isEmpty()) {
            ToastUtil.show(getString(R.string.msg_missing_parameter_exclamation))
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initData() {
        super.initData()
        // The loaded modes come back through modeData, observed in startObserve.
        mViewModel.aiBaoMode()
    }


    override fun initWidget() {
        super.initWidget()
        topbar.setTitle(getString(R.string.label_ai_creat))
        topbar.addLeftBackImageButton().setOnClickListener { finish() }

        ivImg.setOnClickListener {
            // Requests a square 1:1 crop output at 600 by 600.
            getPhoto(1, 1, 600, 600)
        }

        tvType.setOnClickListener {
            val view = AiBaoTypeWindow(this, mType, listType) {
                tvType.text = it.title
                // showType runs next and clears any text already typed.
                mType = it.id
                showType()
            }
            // Lifts the popup above its anchor by the anchor height plus 50dp per row and 10dp
            // extra; two types give dpToPx(110).
            view.setOffset(0, -(tvType.height + QMUIDisplayHelper.dpToPx(listType.size * 50 + 10)))
            view.setPopAnchor(tvType)
            view.show()
        }

        tvSize.setOnClickListener {
            val view = AiBaoTypeWindow(this, mSize, listSize) {
                tvSize.text = it.title
                mSize = it.id
            }
            view.setOffset(0, -(tvSize.height + QMUIDisplayHelper.dpToPx(listSize.size * 50 + 10)))
            view.setPopAnchor(tvSize)
            view.show()
        }

        tvMode.setOnClickListener {
            val view = AiBaoTypeWindow(this, mId, listMode) {
                tvMode.text = it.title
                mId = it.id
                flag = it.flag.toString()
                showType()
            }
            view.setOffset(0, -(tvMode.height + QMUIDisplayHelper.dpToPx(listMode.size * 50 + 10)))
            view.setPopAnchor(tvMode)
            view.show()
        }

        tvAdd.setOnClickListener {
            if (checkLogin()) {
                val content = etInfo.text.toString().trim()
                // Only type "2" needs a photo, so this check is skipped for video and ensures file
                // is set before the later file!! in the image branch.
                if (file == null && mType == "2") {
                    ToastUtil.show(getString(R.string.msg_please_select_image))
                    return@setOnClickListener
                }

                if (content.isEmpty()) {
                    etInfo.requestFocus()
                    ToastUtil.show(getString(R.string.msg_please_input_content))
                    return@setOnClickListener
                }

                showProgressDialog()
                if (mType == "1") {
                    mViewModel.aiBaoVideoAdd(content, mSize)
                } else {
                    // Set before aiBaoAdd so the addData observer reads this mode's flag.
                    mViewModel.flag = flag
                    mViewModel.aiBaoAdd(content, file!!, mId)
                }
            }
        }

        // Lays out the form for the bundle's type before any mode has loaded.
        showType()

    }

    /**
     * Always empties etInfo, so switching type or mode drops typed content. Only the video branch
     * sets minLines, so that value persists after a switch to the image layout.
     */
    fun showType() {
        etInfo.text = Editable.Factory.getInstance().newEditable("")
        tvType.text = if (mType == "1") getString(R.string.label_video_creat) else getString(R.string.label_newspager_creat)
        if (mType == "1") {
            ivImg.gone()
            etInfo.minLines = 12
            etInfo.hint = getString(R.string.hint_ai_creat)
            tvSize.visible()
            tvSize.text = mSize
            tvMode.gone()
        } else {
            ivImg.visible()
            if (flag == "3") {//是否是健康问诊
                etInfo.hint = getString(R.string.hint_health_question)
            } else if (flag == "2") {//故乡风景
                etInfo.hint = getString(R.string.hint_hometown_description)
            } else {//年代味道、铭记
                etInfo.hint = getString(R.string.hint_hometown_taste_memory)
            }
            tvSize.gone()
            tvMode.visible()
        }
    }

    /**
     * 选择图片
     */
    fun getPhoto(aspectRatioX: Int, aspectRatioY: Int, cropWidth: Int, cropHeight: Int) {
        // The callback receives the crop result, and the path at index 0 becomes both the upload
        // file and the preview in ivImg.
        GlideUtils.getCropPhoto(this, true, aspectRatioX, aspectRatioY, cropWidth, cropHeight, 666) {
            val photo = GlideUtils.getPath(0, it)
            file = File(photo)
            GlideUtitls.loadPhoto__(this, ivImg, photo, false)
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.modeData.observe(this) {
            // Appends to the list without clearing it, so a second emission would duplicate the
            // modes. The first mode becomes the default selection, with its flag and hint.
            it.forEachIndexed { index, bean ->
                val t = TypeBean(bean.id, bean.typeName)
                t.flag = bean.flag
                listMode.add(t)
                if (index == 0) {
                    tvMode.text = bean.typeName
                    mId = bean.id
                    flag = bean.flag.toString()
                    showType()
                }
            }
        }

        mViewModel.addData.observe(this) {
            dismissProgressDialog()
            // The result page takes its flag from the view model, which the submit set from this
            // activity's flag field.
            val param = WebActivity.Params(getString(R.string.title_ai_newspaper), "https://api.example/interface.php/user/Goods/deepseekViewBt?id=${it.id}&flag=${mViewModel.flag}&isApp=1")
            launch<WebActivity>(param)
            finish()
        }

        // Video submissions open no page; this posts AiBaoVideoEvent(true) on the default EventBus
        // and closes.
        mViewModel.addVideoData.observe(this) {
            dismissProgressDialog()
            EventBus.getDefault().post(AiBaoVideoEvent(true))
            finish()
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_service_aibao_add_new
    }

    override fun providerVMClass(): Class<AiBaoViewModel> {
        return AiBaoViewModel::class.java
    }
}
