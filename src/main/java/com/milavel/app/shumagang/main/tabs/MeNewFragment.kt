/*
 * Builds the profile tab: header buttons open login, settings, personal data, follow and fans
 * lists, messages and two help web pages, and the header shows the user returned by MeViewModel.
 * Each onResume either asks the view model for the logged-in user, which reaches handleUI through
 * the observed userData, or resets the header to a logged-out state. A ViewPager holds four child
 * pages (works, drafts, collected, liked) linked to a tab layout. The pending index pos lets
 * setDrafts and injectDataToViewPager select a tab in a posted task, once the tabs exist. The
 * description line ends in a tappable icon that opens the description editor.
 */
package com.milavel.app.shumagang.main.tabs

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.util.Pair
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.app.shumagang.main.viewmodel.MeViewModel
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.service.activity.FollowActivity
import com.milavel.app.shumagang.ui.service.activity.MessageActivity
import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.app.shumagang.ui.service.fragment.AiBaoCollectFragment
import com.milavel.app.shumagang.ui.service.fragment.ServiceAiBaoDraftsFragment
import com.milavel.app.shumagang.ui.service.fragment.ServiceAiBaoMeFragment
import com.milavel.app.shumagang.ui.user.activity.EditParams
import com.milavel.app.shumagang.ui.user.activity.EditType
import com.milavel.app.shumagang.ui.user.activity.EditUserDataActivity
import com.milavel.app.shumagang.ui.user.activity.PersonalDataActivity
import com.milavel.app.shumagang.ui.user.activity.SettingActivity
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.BASE_URL
import com.milavel.base.bean.language
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.invisible
import com.milavel.base.utils.kotlin.startActivity
import com.milavel.base.utils.kotlin.visible
import com.milavel.medicine.config.BaseVMFragment

/*
 * 我的
 * */
class MeNewFragment : BaseVMFragment<MeViewModel>() {
    /**
     * Title and fragment pairs that back the pager adapter. A list index is also the tab position:
     * 0 works, 1 drafts, 2 collected, 3 liked.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()
    /**
     * Pending tab to select, or -1 for none.
     */
    var pos = -1
    override fun getLayoutId(): Int {
        return R.layout.fragment_me_new
    }

    override fun providerVMClass(): Class<MeViewModel> = MeViewModel::class.java
    override fun initWidget(root: View) {
        super.initWidget(root)
        // Shown only when logged out: onResume makes it visible and handleUI hides it.
        requireView().findViewById<QMUIRoundButton>(R.id.btLogin).setOnClickListener {
            requireActivity().startActivity<LoginActivity>()
        }
        requireView().findViewById<ImageFilterView>(R.id.ivSetting).setOnClickListener {
            requireActivity().startActivity<SettingActivity>()
        }
        requireView().findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            // Opens only when checkLogin() returns true. The login button, settings and the two
            // help pages skip this check.
            if (checkLogin()) {
                requireActivity().startActivity<PersonalDataActivity>()
            }
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.llFollow).setOnClickListener {
            if (checkLogin()) {// 21  关注
                requireActivity().startActivity<FollowActivity>("param" to "21")
            }
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.llFans).setOnClickListener {
            if (checkLogin()) {// 24  粉丝
                requireActivity().startActivity<FollowActivity>("param" to "24")
            }
        }
        requireView().findViewById<TextView>(R.id.tvMessage).setOnClickListener {
            if (checkLogin()) {
                requireActivity().startActivity<MessageActivity>()
            }
        }
        requireView().findViewById<TextView>(R.id.tvHistory).setOnClickListener {

        }
        // Read once per initWidget, so both help URLs keep the language in effect at that moment.
        val language = language()
        // The two help pages differ only in their title and their id query value.
        requireView().findViewById<TextView>(R.id.tvAction).setOnClickListener {
            requireActivity().startActivity<WebActivity>("param" to WebActivity.Params(
                getString(R.string.label_action),
                BASE_URL + "about/detailhelpPagePhone.do?id=78&language=$language"
            ))
        }
        requireView().findViewById<TextView>(R.id.tvLeak).setOnClickListener {
            requireActivity().startActivity<WebActivity>("param" to WebActivity.Params(
                getString(R.string.label_leak),
                BASE_URL + "about/detailhelpPagePhone.do?id=77&language=$language"
            ))
        }
        injectDataToViewPager()
    }

    /**
     * Runs on every resume, so returning from login or an edit screen refreshes the header.
     */
    override fun onResume() {
        super.onResume()
        if (AccountHelper.isLogin()) {
            mViewModel.getUser(AccountHelper.getUserId())
        } else {
            GlideUtitls.loadPhoto(requireContext(),requireView().findViewById(R.id.ivFace),"",false)
            requireView().findViewById<QMUIRoundButton>(R.id.btLogin).visible()
            requireView().findViewById<TextView>(R.id.tvFollowCount).text="0"
            requireView().findViewById<TextView>(R.id.tvFansCount).text="0"
            requireView().findViewById<TextView>(R.id.tvZanCount).text="0"

            // The name becomes invisible, not gone, so it keeps its layout space while the other
            // fields collapse.
            requireView().findViewById<TextView>(R.id.tvName).invisible()
            requireView().findViewById<TextView>(R.id.tvId).gone()
            requireView().findViewById<TextView>(R.id.tvDesc).gone()
            requireView().findViewById<TextView>(R.id.tvCity).gone()
            requireView().findViewById<TextView>(R.id.tvSex).gone()

        }
    }

    override fun startObserve() {
        super.startObserve()
        // Each new userData value redraws the header through handleUI.
        mViewModel.userData.observe(this) {
            handleUI(it)
        }

    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // Error code -2 opens the login screen. Other codes get only the base class handling.
        if (error.code == -2) {
            requireActivity().startActivity<LoginActivity>()
        }
    }

    /**
     * Fills the header from the user bean, then shows the user fields and hides the login button,
     * which reverses onResume's logged-out branch.
     */
    private fun handleUI(data: UserInfoBean) {
        GlideUtitls.loadPhoto(
            requireContext(),
            requireView().findViewById(R.id.ivFace),
            data.headPhoto,
            false
        )
        requireView().findViewById<TextView>(R.id.tvName).text =
            data.realName
        // For example, sid 1024 is shown as "ID:1024".
        requireView().findViewById<TextView>(R.id.tvId).text = "ID:" + data.sid
        requireView().findViewById<TextView>(R.id.tvFollowCount).text = data.focusNum
        requireView().findViewById<TextView>(R.id.tvFansCount).text = data.fansNum
        requireView().findViewById<TextView>(R.id.tvZanCount).text = data.topicNum

        // 用户描述里增加一个编辑图标
        setTextWithClickableIcon(
            requireContext(), requireView().findViewById<TextView>(R.id.tvDesc),
            data.brief.toString().ifBlank { getString(R.string.desc_default) }
        )

        // Uses a full-width colon, so city X displays as "IP：X".
        requireView().findViewById<TextView>(R.id.tvCity).text = "IP：${data.city}"
        // Sex "1" selects the man label and any other value, including null, selects the woman
        // label. Age follows a full-width comma: "1" and age 25 give "<man label>，25<unit>".
        requireView().findViewById<TextView>(R.id.tvSex).text =
            getString(if (data.sex == "1") R.string.label_sex_man else R.string.label_sex_woman) +
                    "，${data.age}${getString(R.string.unit_age)}"

        requireView().findViewById<QMUIRoundButton>(R.id.btLogin).gone()
        requireView().findViewById<TextView>(R.id.tvId).visible()
        requireView().findViewById<TextView>(R.id.tvName).visible()
        requireView().findViewById<TextView>(R.id.tvDesc).visible()
        requireView().findViewById<TextView>(R.id.tvCity).visible()
        requireView().findViewById<TextView>(R.id.tvSex).visible()
    }

    /**
     * Clears the list first, so a repeated call rebuilds four pages instead of adding duplicates,
     * and then installs a new adapter.
     */
    private fun injectDataToViewPager() {
        fragments.clear()
        fragments.add(Pair(getString(R.string.label_work), ServiceAiBaoMeFragment.newInstance("1","")))// 作品
        fragments.add(Pair(getString(R.string.label_drafts), ServiceAiBaoDraftsFragment()))// 草稿
        // The collected and liked tabs use the same fragment class and differ only in the argument
        // passed to newInstance.
        fragments.add(Pair(getString(R.string.action_collect), AiBaoCollectFragment.newInstance("12")))// 收藏
        fragments.add(Pair(getString(R.string.label_zaned), AiBaoCollectFragment.newInstance("51")))  // 点赞
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter =
            object : FragmentStatePagerAdapter(
                childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getItem(position: Int): Fragment {
                    // Returns the stored instance instead of creating one. The adapter calls
                    // getItem only when it needs a page it doesn't hold.
                    return fragments[position].second
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return fragments[position].first
                }
            }

        // Creates one tab per adapter page, titled by getPageTitle.
        requireView().findViewById<XTabLayout>(R.id.layout_tab)
            .setupWithViewPager(requireView().findViewById(R.id.viewpager))

        // The pending selection runs in a posted task so the tabs exist first. Resetting pos to -1
        // afterwards stops a later rebuild from selecting it again.
        if (pos > -1) {
            requireView().findViewById<XTabLayout>(R.id.layout_tab)?.apply {
                post {
                    requireView().findViewById<XTabLayout>(R.id.layout_tab)
                        ?.getTabAt(pos)?.select()
                    pos = -1
                }
            }
        }
    }

    /**
     * Selects the drafts tab, index 1. It uses requireView, so it must be called while the
     * fragment has a view. pos stays 1 until the next injectDataToViewPager selects it and clears
     * it.
     */
    fun setDrafts() {
        pos = 1
        requireView().findViewById<XTabLayout>(R.id.layout_tab)?.apply {
            post {
                requireView().findViewById<XTabLayout>(R.id.layout_tab)?.getTabAt(pos)?.select()
            }
        }
    }

    fun setTextWithClickableIcon(
        context: Context,
        textView: TextView,
        text: String
    ) {
        // The icon span covers both spaces. For "Hi", fullText is "Hi  " and both spans cover
        // characters 2 to 4.
        val placeholder = "  " // 占位图标
        val fullText = "$text$placeholder"
        val spannable = SpannableString(fullText)
        // 加载图标
        val drawable = ContextCompat.getDrawable(context, R.mipmap.ic_edit_desc)!!
        // The square icon uses the text size in pixels and falls back to 48 when that size isn't
        // positive.
        val iconSize = (textView.textSize.takeIf { it > 0 } ?: 48f).toInt()
        drawable.setBounds(0, 0, iconSize, iconSize)

        // The icon's bottom sits on the text baseline.
        val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
        // Both spans start where the original text ends, so taps on the description text itself do
        // nothing.
        spannable.setSpan(imageSpan, text.length, fullText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // 添加点击事件
        spannable.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false // 去除图标下的默认下划线
            }

            // The text includes the trailing spaces, and trim removes them. When brief was blank,
            // the default description is what gets passed to the editor.
            override fun onClick(widget: View) {
                val intent = Intent(requireContext(), EditUserDataActivity::class.java)
                val param = EditParams(EditType.EDIT_DESC, textView.text.toString().trim(), AccountHelper.getUserId(), false)
                intent.putExtra("param", param)
                requireContext().startActivity(intent)
            }
        }, text.length, fullText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        textView.text = spannable
        // Without a movement method, the ClickableSpan never receives taps.
        textView.movementMethod = LinkMovementMethod.getInstance() // 启用点击功能
        textView.highlightColor = context.resources.getColor(android.R.color.transparent) // 关闭点击高亮
    }

}
