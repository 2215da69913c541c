package com.milavel.app.shumagang.ui.service.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.utils.widget.ImageFilterView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.medicine.config.BaseVMFragment

class ServiceZhiHuiYiLiaoFragment : BaseVMFragment<BaseViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_service_zhyl
    }

    override fun providerVMClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun initWidget(root: View) {
        super.initWidget(root)

        requireView().findViewById<ImageFilterView>(R.id.ivSend).setOnClickListener {
            // Trimming makes whitespace-only input count as empty, for example "   " becomes ""
            // and leads to the toast.
            val text = requireView().findViewById<EditText>(R.id.etInfo).text.toString().trim()
            if (text.isNotEmpty()) {
                val activity = requireActivity()
                activity.apply {
                    // The Params object carries the page title and the URL to WebActivity under
                    // the "param" extra. Uri.encode percent-encodes the query text, so "a b&c"
                    // becomes "a%20b%26c" and cannot break the query string.
                    val p = WebActivity.Params(
                        getString(R.string.title_health_consultation),
                        "https://www.health-portal.example/interface.php/user/Goods/deepseekView2?type=1&isApp=1&search=${Uri.encode(text)}"
                    )
                    startActivity(Intent(this, WebActivity::class.java).apply {
                        putExtra("param", p)
                    })
                }
            } else {

                ToastUtil.show(getString(R.string.text_health_consultation_hint))
            }
        }

        // The link is fixed. Only the intent target varies, depending on which installed app
        // handles the scheme.
        requireView().findViewById<ImageFilterView>(R.id.ivInto).setOnClickListener {
            val url = "weixin://dl/business/?appid=YOUR_WECHAT_APP_ID&path=pages/sytwo/sytwo"
            openWechatMini(url)
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {

        }
    }

    /**
     * 拉起微信小程序
     * @param path 需要拉起的小程序链接
     */
    private fun openWechatMini(path: String) {
        // startActivity throws when no app handles the scheme. The catch keeps the click from
        // crashing but only prints the stack trace and shows the user nothing.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(path))
            requireContext().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
