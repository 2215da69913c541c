/*
 * Runs a bottom tab bar in which each NavigationButton owns one lazily created fragment in a host
 * container. initWidget binds buttons to fragment classes and registers with EventBus. setup must
 * then supply the FragmentManager and container id; it clears leftover fragments and selects the
 * home tab. Each later selection detaches the previous tab's fragment and adds or re-attaches the
 * new one, so tabs keep their fragment instances. Tapping the already selected tab goes to the
 * reselect listener instead.
 */
package com.milavel.app.shumagang.main.nav

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.tabs.HomeFragment
import com.milavel.app.shumagang.main.tabs.MeFragment
import com.milavel.app.shumagang.main.tabs.MeNewFragment
import com.milavel.app.shumagang.main.tabs.NewsPagerFragment
import com.milavel.app.shumagang.main.tabs.ServiceNewFragment
import com.milavel.app.shumagang.ui.service.bean.AiBaoVideoEvent
import com.milavel.base.basic.BaseFragment
import com.milavel.base.bean.MARKET_CHECKED
import com.milavel.base.manager.ActivityController
import com.milavel.base.view.BorderShape
import com.milavel.medicine.main.nav.NavigationButton

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class NavFragment : BaseFragment(), View.OnClickListener {

    /**
     * Null until setup; while it is null, reselects are silently ignored.
     */
    private var mOnNavigationReselectListener: OnNavigationReselectListener? = null

    private var mContainerId: Int = 0 //容器ID
    /**
     * Null until the first doSelect; compared against each tapped button to detect reselection.
     */
    private var mCurrentNavButton: NavigationButton? = null //当前按钮
    private var mFragmentManager: FragmentManager? = null //fragment管理器

    override fun getLayoutId(): Int {
        return R.layout.fragment_nav
    }

    override fun onClick(v: View) {
        if (v is NavigationButton) {
            doSelect(v)
        }
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        //注册EventBus 通信
        EventBus.getDefault().register(this)
        // Stacks a white fill under a BorderShape whose RectF sets only its top value (1f),
        // painted in the line color.
        root.background =
            LayerDrawable(
                arrayOf(
                    ColorDrawable(resources.getColor(R.color.white)),
                    ShapeDrawable(BorderShape(RectF(0f, 1f, 0f, 0f))).apply {
                        paint.color = Color.parseColor("#EBF1FD")//线条颜色
                    }
                )
            )

        // view!! requires initWidget to run once the fragment's view exists. Each init gives the
        // button its icon, label and fragment class, and the fragment itself is created only on
        // first selection.
        view!!.findViewById<NavigationButton>(R.id.nav_item_home)
            .init(R.drawable.tab_icon_home, R.string.main_tab_name_home, HomeFragment::class.java)

        view!!.findViewById<NavigationButton>(R.id.nav_item_home).setOnClickListener(this)

        // The service tab is bound and given a listener but stays GONE, so it cannot be tapped.
        view!!.findViewById<NavigationButton>(R.id.nav_item_service).visibility =
            View.GONE
        view!!.findViewById<NavigationButton>(R.id.nav_item_service)
            .init(
                R.drawable.tab_icon_service,
                R.string.main_tab_name_service,
                ServiceNewFragment::class.java
            )



        view!!.findViewById<NavigationButton>(R.id.nav_item_service).setOnClickListener(this)
        // The news-paper tab is bound and clickable only when MARKET_CHECKED is true; otherwise it
        // is hidden and never given a fragment class.
        if (MARKET_CHECKED)
        {
            view!!.findViewById<NavigationButton>(R.id.nav_item_newspager).visibility =
                View.VISIBLE
            view!!.findViewById<NavigationButton>(R.id.nav_item_newspager)
                .init(
                    R.drawable.tab_icon_newspager,
                    R.string.main_tab_name_newspager,
                    NewsPagerFragment::class.java
                )
            view!!.findViewById<NavigationButton>(R.id.nav_item_newspager)
                .setOnClickListener(this)
        } else {
            view!!.findViewById<NavigationButton>(R.id.nav_item_newspager).visibility = View.GONE
        }


        view!!.findViewById<NavigationButton>(R.id.nav_item_me)
            .init(R.drawable.tab_icon_me, R.string.main_tab_name_me, MeFragment::class.java)
        view!!.findViewById<NavigationButton>(R.id.nav_item_me).setOnClickListener(this)
    }

    fun setUnReadCount(count: Int) {
    }

    /**
     * Must run after initWidget because it reads the view; it also overwrites mContext. If home is
     * already current, the final doSelect calls the reselect listener instead of adding a
     * fragment.
     */
    fun setup(context: Context, fragmentManager: FragmentManager, contentId: Int, listener: OnNavigationReselectListener) {
        mContext = context
        this.mFragmentManager = fragmentManager
        this.mContainerId = contentId
        this.mOnNavigationReselectListener = listener
        clearOldFragment()
        doSelect(view!!.findViewById<NavigationButton>(R.id.nav_item_home))
    }

    /**
     * Removes every fragment the manager holds except this one, in one transaction. commitNow
     * applies it synchronously, so the add that setup triggers next sees an empty container.
     */
    private fun clearOldFragment() {
        val transaction = mFragmentManager?.beginTransaction()
        var isDoTransaction = false
        val fragments = mFragmentManager?.fragments
        if (transaction != null && fragments != null && fragments.isNotEmpty()) {
            for (fragment in fragments) {
                if (fragment != this) {
                    if (fragment != null) {
                        transaction.remove(fragment)
                        isDoTransaction = true
                    }
                }
            }
            // Nothing is committed when the only fragment present is this one.
            if (isDoTransaction) {
                transaction.commitNow()
            }
        }
    }

    /**
     * Example: home is current and me is tapped. Home is deselected, me is selected, and
     * doTabChanged(home, me) detaches the home fragment and adds a new MeFragment. Tapping home
     * later detaches it and re-attaches the existing home fragment.
     */
    private fun doSelect(newNavButton: NavigationButton) {
        var oldNavButton: NavigationButton? = null
        if (mCurrentNavButton != null) {
            oldNavButton = mCurrentNavButton
            if (oldNavButton == newNavButton) {
                onReselect(oldNavButton)
                return
            }
            oldNavButton!!.isSelected = false
        }


        newNavButton.isSelected = true


        doTabChanged(oldNavButton, newNavButton)
        mCurrentNavButton = newNavButton
    }

    /**
     * 进行fragment的添加
     */
    private fun doTabChanged(oldNavButton: NavigationButton?, newNavButton: NavigationButton?) {
        // Before setup the manager is null, so transaction is null and only the buttons' selected
        // state changes.
        var transaction = mFragmentManager?.beginTransaction()
        if (oldNavButton != null) {
            if (oldNavButton.fragment != null && transaction != null) {
                // Detaching destroys the fragment's view but keeps the instance in the manager, so
                // re-attaching restores the tab without recreating it.
                transaction.detach(oldNavButton.fragment!!)
            }
        }
        if (newNavButton != null) {
            if (newNavButton.fragment == null) {
                // Needs fragmentClass set by init. Storing the instance on the button makes later
                // selections attach it instead of creating another.
                val fragment = Fragment.instantiate(requireContext(), newNavButton.fragmentClass!!.name, null)
                //添加至容器
                transaction?.add(mContainerId, fragment, newNavButton.tag)
                newNavButton.fragment = fragment
            } else {
                transaction?.attach(newNavButton.fragment!!)
            }
        }
        // Allows the switch even after state was saved, at the cost that this change may be lost
        // on restore.
        transaction?.commitAllowingStateLoss()
    }

    private fun onReselect(navigationButton: NavigationButton) {
        if (mOnNavigationReselectListener != null) {
            mOnNavigationReselectListener!!.onReselect(navigationButton)
        }
    }

    /**
     * Receives every posted event, since the parameter type is Any, and does nothing with it.
     */
    @Subscribe
    fun onEvent(event: Any) {

    }

    /**
     * On a drafts event it passes this activity's class name to
     * ActivityController.finishIgnoreTag, switches to the me tab and calls setDrafts on that tab's
     * fragment cast to MeNewFragment. Any exception from these steps is caught and only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideo(aiBaoEvent: AiBaoVideoEvent) {
        try {
            if (aiBaoEvent.isDrafts) {
                ActivityController.finishIgnoreTag(requireActivity().javaClass.name)
                doSelect(view!!.findViewById<NavigationButton>(R.id.nav_item_me))
                (view!!.findViewById<NavigationButton>(R.id.nav_item_me)
                    .fragment as MeNewFragment).setDrafts()
            }

        } catch (e: Exception) {
            Timber.e(e.message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initWidget, so EventBus stops holding this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
