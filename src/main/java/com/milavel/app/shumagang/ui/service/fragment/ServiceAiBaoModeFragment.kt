/*
 * Shows AiBaoBean templates in a two-column grid through AiBaoModeNewAdapter, which has both a
 * header and a footer. The fragment registers itself as the adapter's header callback, so the
 * adapter creates and binds the header here. The header holds an XTabLayout with four category
 * tabs. A tap on an item starts AiBaoAddActivity with the item's id and flag. startObserve adds no
 * view-model request of its own beyond the base call.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidkun.xtablayout.XTabLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.activity.AiBaoAddActivity
import com.milavel.app.shumagang.ui.service.adapter.AiBaoModeNewAdapter
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

class ServiceAiBaoModeFragment : BaseRecyclerFragment<AiBaoViewModel, AiBaoBean>(), BaseRecyclerAdapter.OnLoadingHeaderCallBack {
    /**
     * Assigned inside getAdapter, so it stays null until getAdapter has run.
     */
    private var adapter: AiBaoModeNewAdapter? = null

    /**
     * The adapter is built with a header and a footer on a 2-column grid; the adapter
     * reference is kept for later use.
     */
    override fun getAdapter(): BaseRecyclerAdapter<AiBaoBean> = AiBaoModeNewAdapter(mContext, type = BaseRecyclerAdapter.BOTH_HEADER_FOOTER).apply {
        this@ServiceAiBaoModeFragment.adapter = this
        // Registering this fragment as the callback is what sends header creation and binding to
        // onCreateHeaderHolder and onBindHeaderHolder below.
        setOnLoadingHeaderCallBack(this@ServiceAiBaoModeFragment)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(requireContext(), 2)

    override fun initWidget(root: View) {
        super.initWidget(root)
    }

    override fun startObserve() {
        super.startObserve()
        isInitialized()
    }

    override fun onItemClick(model: AiBaoBean, position: Int) {
        // Id and flag are joined with "|", unlike the comma in the Me fragment. For example, id 5
        // and flag 2 give "5|2".
        mContext.startActivity(Intent(mContext, AiBaoAddActivity::class.java).putExtra("param", "${model.id}|${model.flag}"))
    }

    override fun onCreateHeaderHolder(parent: ViewGroup): RecyclerView.ViewHolder = ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_service_aibao_mode_head, parent, false))

    override fun onBindHeaderHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).itemView.run {
            // Tabs are added on the first bind only, so rebinding the header keeps its four tabs.
            findViewById<XTabLayout>(R.id.layout_type).apply {
                // return@apply leaves only the apply block. It skips both the tab creation and the
                // listener registration below, so each tab layout instance gets one listener.
                if (tabCount > 0) return@apply
                // The safe call applies the rounded white background only when the new tab has a
                // custom view. Without one, the line sets only the text.
                addTab(newTab().setText("全部").apply { customView?.setBackgroundResource(R.drawable.rds5_white_bg) })
                addTab(newTab().setText("报纸模板").apply { customView?.setBackgroundResource(R.drawable.rds5_white_bg) })
                addTab(newTab().setText("电商模板").apply { customView?.setBackgroundResource(R.drawable.rds5_white_bg) })
                addTab(newTab().setText("数字人模板").apply { customView?.setBackgroundResource(R.drawable.rds5_white_bg) })
                // The listener is added inside the same first-bind guard, so rebinding does not
                // stack duplicate listeners.
                addOnTabSelectedListener(
                    object : XTabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: XTabLayout.Tab) {
                        }
                        // tab未被选择的时候回调
                        override fun onTabUnselected(tab: XTabLayout.Tab) {
                        }
                        // 已经被选中，再次点击时被调用
                        override fun onTabReselected(tab: XTabLayout.Tab) {}
                    })
            }
        }
    }

    override fun login() {}

    override fun providerVMClass(): Class<AiBaoViewModel> = AiBaoViewModel::class.java

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
