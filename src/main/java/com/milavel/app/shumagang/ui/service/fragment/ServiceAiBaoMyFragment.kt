/*
 * Lists AiBaoBean items in a two-column grid with a footer and handles "sync" and "delete" actions
 * raised by AiBaoMyAdapter. getAdapter captures the adapter, and initWidget attaches the click
 * listener to it. If getAdapter has not run before initWidget, the listener is not set. Each
 * action sends a request through AiBaoViewModel and changes the list only inside that request's
 * callback.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.ui.service.adapter.AiBaoMyAdapter
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

class ServiceAiBaoMyFragment : BaseRecyclerFragment<AiBaoViewModel, AiBaoBean>() {
    private var adapter: AiBaoMyAdapter? = null

    override fun getAdapter(): BaseRecyclerAdapter<AiBaoBean> = AiBaoMyAdapter(mContext, type = BaseRecyclerAdapter.ONLY_FOOTER).apply {
        this@ServiceAiBaoMyFragment.adapter = this
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(requireContext(), 2)

    override fun initData() {
        super.initData()
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        // The flag string picks the action. Any flag other than "sync" or "delete" matches no
        // branch and is ignored.
        adapter?.setOnViewClickListener { flag, position, data ->
            when (flag) {
                "sync" -> {
                    // toggle visibility: 1 becomes 2, anything else becomes 1
                    val show: Int = if (data.isShow == 1) 2 else 1
                    // Example: isShow 1 sends "2", while isShow 0 or 2 sends "1". The local item
                    // and its row change only when the view model calls back, and the same goes
                    // for removing a row on delete.
                    mViewModel.state(data.id.toString(), "isShow", show.toString()) {
                        data.isShow = show
                        adapter?.updateItem(position)
                    }
                }
                "delete" -> mViewModel.delete(data.id.toString()) { adapter?.removeItem(position) }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Unlike the Me fragment, this query passes fixed values ("1", "1", "", "") instead of
        // fragment arguments. It runs only when isInitialized() returns true.
        if (isInitialized()) mViewModel.setIsCenter("1", "1", "", "")
    }

    override fun login() {}

    /**
     * A tap on the item body does nothing. Actions come only through the adapter's flagged view
     * clicks.
     */
    override fun onItemClick(model: AiBaoBean, position: Int) {

    }

    override fun providerVMClass(): Class<AiBaoViewModel> = AiBaoViewModel::class.java
}
