/*
 * Shows a three-column grid of AiBaoBean items for the flag given to newInstance, and opens a
 * detail screen when an item is tapped. The base recycler fragment runs loading and the list. This
 * class supplies its adapter, layout manager and view model, and passes the flag to the view model
 * in startObserve. Data is fetched again on every resume.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.content.Intent
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.activity.AiBaoDetailActivity
import com.milavel.app.shumagang.ui.service.adapter.AiBaoMeAdapter
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoCollectViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

class AiBaoCollectFragment : BaseRecyclerFragment<AiBaoCollectViewModel, AiBaoBean>() {
    override fun providerVMClass(): Class<AiBaoCollectViewModel> =
        AiBaoCollectViewModel::class.java

    companion object {
        /**
         * mFlag is stored in arguments, so a fragment recreated by the system keeps it; without
         * one it falls back to "0".
         */
        fun newInstance(flag: String): Fragment = AiBaoCollectFragment().apply {
            arguments = bundleOf("flag" to flag)
        }
    }

    val mFlag get() = arguments?.getString("flag") ?: "0"

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getAdapter(): BaseRecyclerAdapter<AiBaoBean> = AiBaoMeAdapter(mContext, BaseRecyclerAdapter.ONLY_FOOTER)

    override fun getLayoutManager(): RecyclerView.LayoutManager =
        GridLayoutManager(requireContext(), 3)

    override fun onResume() {
        super.onResume()
        /**
         * Reloads each time the fragment comes back to the foreground, for example after returning
         * from AiBaoDetailActivity.
         */
        initData()
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        setBgColor(R.color.backg)
    }

    override fun startObserve() {
        super.startObserve()
        // The flag reaches the view model only when isInitialized() returns true at this point.
        if (isInitialized()) {
            mViewModel.setFlag(mFlag)
        }
    }

    override fun login() {

    }

    override fun onItemClick(model: AiBaoBean, position: Int) {
        val context = requireContext()
        val intent = Intent(context, AiBaoDetailActivity::class.java)
        // The param extra joins the item id and a fixed 0 with a comma, so id 42 gives "42,0".
        intent.putExtra("param", "${model.id},0")
        context.startActivity(intent)

    }

}
