/*
 * Lists UserInfoBean users for a type code given to newInstance. A row can follow its user, and
 * other clicks on a row open that user's detail screen. getAdapter creates a FollowAdapter for
 * mType and keeps it in adapter. initWidget attaches the click handler to that adapter, and
 * startObserve passes mType to the view model. Clicks routed through onItemClick do nothing.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.content.Intent
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.activity.UserDetailActivity
import com.milavel.app.shumagang.ui.service.adapter.FollowAdapter
import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.app.shumagang.ui.service.viewmodel.FollowListViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

class FollowListFragment : BaseRecyclerFragment<FollowListViewModel, UserInfoBean>() {
    override fun providerVMClass(): Class<FollowListViewModel> = FollowListViewModel::class.java

    companion object {
        /**
         * mType is an argument, so a system-recreated fragment keeps it.
         */
        fun newInstance(type: String): Fragment = FollowListFragment().apply {
            arguments = bundleOf("type" to type)
        }
    }

    private val mType: String get() = arguments?.getString("type") ?: ""

    private var adapter: FollowAdapter? = null

    override fun initWidget(root: View) {
        super.initWidget(root)
        setBgColor(R.color.white)
        // adapter is set only inside getAdapter, so this listener is attached only if getAdapter
        // has run before this line.
        adapter?.setOnViewClickListener { it, position, data ->
            if (it == "follow") {
                mViewModel.follow(data.userId.toString()) {
                    // In the follow callback, type "24" marks a row that is not yet followed as
                    // followed and redraws only that row. Type "21" removes the row. Any other
                    // type leaves the list as it is.
                    if (mType == "24" && data.isFocus != 1) {
                        data.isFocus = 1
                        adapter?.updateItem(position)
                    }else if (mType=="21"){
                        adapter?.removeItem(position)
                    }
                }
            } else {
                val context = requireContext()
                val intent = Intent(context, UserDetailActivity::class.java)
                intent.putExtra("param", data.userId)
                context.startActivity(intent)
            }
        }
    }

    override fun login() {

    }

    override fun getAdapter(): BaseRecyclerAdapter<UserInfoBean> =
        FollowAdapter(mContext, mType).apply {
            adapter = this
        }

    override fun startObserve() {
        super.startObserve()
        if (isInitialized()) {
            mViewModel.setType(mType)
        }
    }

    override fun onItemClick(model: UserInfoBean, position: Int) {

    }
}
