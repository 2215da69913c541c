/*
 * Shows one user's profile, taken from the "param" extra. `initData` shows a progress dialog and
 * asks the view model for the user. The `userData` observer closes the dialog and fills the header
 * views. Follow and chat only act when the user is logged in, the profile has loaded, and it is
 * not the user's own page. Below the header, a tab pager always holds a works tab, plus a liked
 * tab only when `userId` equals the logged-in id.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.app.shumagang.ui.service.fragment.AiBaoCollectFragment
import com.milavel.app.shumagang.ui.service.fragment.ServiceAiBaoMeFragment
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoViewModel
import com.milavel.base.utils.GlideUtitls
import de.hdodenhof.circleimageview.CircleImageView

class UserDetailActivity : BaseVMActivity<AiBaoViewModel>() {

    override fun getContentView(): Int {
        return R.layout.activity_user_detail
    }

    /**
     * Empty when the bundle has no "param". It is compared with `AccountHelper.userId` to decide
     * whether this is the viewer's own page.
     */
    private var userId = ""
    /**
     * Each pair is a tab title and its fragment, in tab order. The pager adapter reads this list
     * by index, so it must not change while the adapter is attached.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()

    override fun initBundle(bundle: Bundle?): Boolean {
        userId = bundle?.getString("param") ?: ""
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()

        findViewById<TextView>(R.id.tvFollow).setOnClickListener {
            if (checkLogin()) {
                // Returns early until `getUser` has delivered a profile, so follow cannot fire
                // before the current state is known.
                val data = mViewModel.userData.value ?: return@setOnClickListener
                if (userId == AccountHelper.userId) return@setOnClickListener
                mViewModel.follow(userId) {
                    // `data` is the object held by `userData`, so flipping `isFocus` here changes
                    // that stored value. With `isFocus` 1, a successful call sets it to 0 and the
                    // label becomes "关注".
                    data.isFocus = if (data.isFocus == 1) 0 else 1
                    findViewById<TextView>(R.id.tvFollow).text =
                        if (data.isFocus == 1) "已关注" else "关注"
                }
            }
        }
        findViewById<TextView>(R.id.tvChat).setOnClickListener {
            if (checkLogin()) {
                val data = mViewModel.userData.value ?: return@setOnClickListener
                if (userId == AccountHelper.userId) return@setOnClickListener
                // Passes id and name joined by a comma. User 42 gives "42," followed by the real
                // name.
                val param = "${data.userId},${data.realName}"
                startActivity(Intent(this, MessageDetailActivity::class.java).putExtra("param", param))
            }
        }

        // Needs `userId` to be read already, because both the tab set and the works fragment's
        // argument depend on it.
        injectDataToViewPager()
    }

    override fun initData() {
        super.initData()
        // The observer in `startObserve` closes this dialog when a profile arrives.
        showProgressDialog()
        mViewModel.getUser(userId)
    }

    override fun providerVMClass(): Class<AiBaoViewModel> = AiBaoViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        // Each emitted profile closes the dialog and redraws every header field.
        mViewModel.userData.observe(this) {
            dismissProgressDialog()
            handleUI(it)
        }
    }

    private fun handleUI(data: UserInfoBean) {
        GlideUtitls.loadPhoto(this, findViewById<CircleImageView>(R.id.ivFace), data.headPhoto, false)
        findViewById<TextView>(R.id.tvName).text = data.realName
        findViewById<TextView>(R.id.tvId).text = "ID:${data.sid}"
        findViewById<TextView>(R.id.tvFollowCount).text = data.focusNum
        findViewById<TextView>(R.id.tvFansCount).text = data.fansNum
        findViewById<TextView>(R.id.tvZanCount).text = data.topicNum
        findViewById<TextView>(R.id.tvDesc).text = data.brief
        findViewById<TextView>(R.id.tvCity).text = "IP：${data.city}"
        // Only sex "1" picks the male label; any other value, including null, picks the female
        // one. For example, "2" with age 25 shows the female label followed by "，25岁".
        findViewById<TextView>(R.id.tvSex).text = "${getString(if (data.sex == "1") R.string.label_sex_man else R.string.label_sex_woman)}，${data.age}岁"
        findViewById<TextView>(R.id.tvFollow).text = if (data.isFocus == 1) "已关注" else "关注"
    }

    private fun injectDataToViewPager() {
        // Cleared first so that a repeated call does not append duplicate tabs.
        fragments.clear()
        fragments.add(Pair(getString(R.string.label_work), ServiceAiBaoMeFragment.newInstance("", userId)))
        // The liked tab is only shown on the user's own page
        if (userId == AccountHelper.userId) {
            fragments.add(Pair(getString(R.string.label_zaned), AiBaoCollectFragment.newInstance("51")))
        }

        findViewById<ViewPager>(R.id.viewpager).adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position].second
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return fragments[position].first
                }
            }
        // Tab titles come from `getPageTitle`, that is, from the first element of each pair.
        findViewById<XTabLayout>(R.id.layout_tab).setupWithViewPager(findViewById(R.id.viewpager))
    }

}
