/*
 * Lets a logged-in user submit a photo with text as an AI报 entry. The "param" string extra carries
 * an id and a flag: the flag picks the hint texts, and both values go with the upload. Tapping the
 * photo opens a cropping picker whose result is kept in file and previewed. The create button
 * checks login, then the image, then the text, and hands them to the view model. When addData
 * answers, a web page built from the returned id and the flag opens and this screen closes.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoViewModel
import com.milavel.base.utils.GlideUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.SimplexToast
import java.io.File

/**
 * AI报 - 新增
 */
class AiBaoAddActivity : BaseVMActivity<AiBaoViewModel>() {

    private var mId: String = ""
    private var flag: String = ""
    /**
     * Stays null until the cropping picker returns, and the create button refuses to submit while
     * it is null.
     */
    private var file: File? = null

    override fun getContentView(): Int = R.layout.activity_service_aibao_add

    override fun providerVMClass(): Class<AiBaoViewModel> = AiBaoViewModel::class.java

    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle or a missing key becomes an empty string, so the emptiness check below
        // covers both.
        val param = bundle?.getString("param") ?: ""
        if (param.isEmpty()) {
            ToastUtil.show(getString(R.string.msg_missing_parameter_exclamation))
            return false
        }
        // param 格式: id|flag
        val list = param.split("|")
        // For example, "12|3" gives mId "12" and flag "3".
        mId = list[0]
        flag = list[1]
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).run {
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        findViewById<ImageFilterView>(R.id.ivPhoto).setOnClickListener { getPhoto(1, 1, 600, 600) }
        // Any flag other than "3" or "2" keeps the hints from the layout.
        if (flag == "3") {
            findViewById<TextView>(R.id.tvHint).text = getString(R.string.hint_health_life)
            findViewById<TextView>(R.id.tvImgHint).text = getString(R.string.hint_upload_photo)
            findViewById<EditText>(R.id.etInfo).hint = getString(R.string.hint_health_question)
        } else if (flag == "2") {
            findViewById<TextView>(R.id.tvHint).text = getString(R.string.hint_hometown_scenery)
            findViewById<EditText>(R.id.etInfo).hint = getString(R.string.hint_hometown_description)
        }
        findViewById<TextView>(R.id.tvCreate).setOnClickListener {
            if (AccountHelper.isLogin()) {
                val content = findViewById<EditText>(R.id.etInfo).text.toString().trim()
                // The image is checked before the text, so when both are missing only the image
                // message shows.
                if (file == null) {
                    ToastUtil.show(getString(R.string.msg_please_select_image))
                    return@setOnClickListener
                }
                // Because content is trimmed, input made only of whitespace counts as empty.
                if (content.isEmpty()) {
                    findViewById<EditText>(R.id.etInfo).requestFocus()
                    ToastUtil.show(getString(R.string.msg_please_input_content))
                    return@setOnClickListener
                }
                showProgressDialog()
                // Set before the request because the addData observer reads mViewModel.flag to
                // build the link.
                mViewModel.flag = flag
                mViewModel.aiBaoAdd(content, file!!, mId)
            } else {
                // This form stays open behind LoginActivity, so the user can come back and tap
                // again.
                SimplexToast.show(getString(R.string.msg_please_login_first))
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
    }

    fun getPhoto(aspectRatioX: Int, aspectRatioY: Int, cropWidth: Int, cropHeight: Int) {
        GlideUtils.getCropPhoto(
            this, true, aspectRatioX, aspectRatioY, cropWidth, cropHeight, 666
        ) { result ->
            val photo = GlideUtils.getPath(0, result)
            file = File(photo)
            GlideUtitls.loadPhoto__(this, findViewById<ImageFilterView>(R.id.ivPhoto), photo, false)
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.addData.observe(this) {
            dismissProgressDialog()
            val title = getString(R.string.title_ai_newspaper)
            // The page gets the new entry's id from the response plus the flag sent with the
            // upload.
            val link = "https://report.example/interface.php/user/Goods/deepseekViewBt?id=${it.id}&flag=${mViewModel.flag}&isApp=1"
            startActivity(
                Intent(this, WebActivity::class.java)
                    .putExtra("param", WebActivity.Params(title, link))
            )
            // Finishing means that going back from the web page skips the already-submitted form.
            finish()
        }
    }

}
