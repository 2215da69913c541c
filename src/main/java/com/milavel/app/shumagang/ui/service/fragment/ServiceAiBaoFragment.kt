/*
 * Shows AiBaoBean items in a two-column grid, using an adapter with a header and a footer. The
 * header holds a second, nested list that adapterMode fills. initData asks the view model for the
 * mode data, and startObserve pushes each modeData update into adapterMode. onBindHeaderHolder
 * attaches that same adapter to the header's recyclerMode view. Like and collect taps go through
 * the view model, and only its callback flips the item's flag and count and redraws the row.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.adapter.AiBaoAdapter
import com.milavel.app.shumagang.ui.service.adapter.AiBaoModeAdapter
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

class ServiceAiBaoFragment : BaseRecyclerFragment<AiBaoViewModel, AiBaoBean>(),
    BaseRecyclerAdapter.OnLoadingHeaderCallBack {

    /**
     * Set by getAdapter. initWidget reaches it only through safe calls, so the click listener is
     * attached only if getAdapter has already run.
     */
    private var adapter: AiBaoAdapter? = null

    /**
     * There is one lazily created instance, so data passed to resetItem stays shown however often
     * the header is rebound.
     */
    private val adapterMode by lazy { AiBaoModeAdapter(mContext) }

    override fun getAdapter(): BaseRecyclerAdapter<AiBaoBean> {
        adapter = AiBaoAdapter(mContext, BaseRecyclerAdapter.BOTH_HEADER_FOOTER)
        adapter!!.setOnLoadingHeaderCallBack(this)
        return adapter!!
    }


    override fun providerVMClass() = AiBaoViewModel::class.java

    override fun login() {

    }

    override fun onItemClick(model: AiBaoBean, position: Int) {

    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireContext(), 2)
    }

    override fun initData() {
        super.initData()
        mViewModel.aiBaoMode()
    }

    override fun initWidget(root: View) {
        super<BaseRecyclerFragment>.initWidget(root)

        adapter?.setOnViewClickListener { flag, position, data ->
            when (flag) {
                "zan" -> {
                    // The toggle runs only in the callback. For example, isLikes 0 with likesNum 5
                    // becomes 1 and 6, and isLikes 1 with likesNum 5 becomes 0 and 4. Any value
                    // other than 1, null included, counts as not liked, and a null likesNum stays
                    // null.
                    mViewModel.zan(data.id.toString(), "51") {
                        data.isLikes = if (data.isLikes != 1) 1 else 0
                        data.likesNum = if (data.isLikes != 1) {
                            data.likesNum?.minus(1)
                        } else {
                            data.likesNum?.plus(1)
                        }
                        adapter?.updateItem(position)
                    }
                }

                else -> {
                    // This applies the same toggle as likes to isCollect and collectNum, and every
                    // flag other than "zan" lands here.
                    mViewModel.collect(data.id.toString()) {
                        data.isCollect = if (data.isCollect != 1) 1 else 0
                        data.collectNum = if (data.isCollect != 1) {
                            data.collectNum?.minus(1)
                        } else {
                            data.collectNum?.plus(1)
                        }
                        adapter?.updateItem(position)
                    }
                }
            }
        }
    }

    override fun startObserve() {
        super<BaseRecyclerFragment>.startObserve()
        // The observer is registered only when isInitialized() returns true, so otherwise modeData
        // never reaches adapterMode.
        if (isInitialized()) {
            mViewModel.modeData.observe(this) {
                adapterMode.resetItem(it)
            }
        }
    }

    override fun onCreateHeaderHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_service_aibao_head, parent, false)
        return ViewHolder(view)
    }

    override fun onBindHeaderHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val binding = holder as ViewHolder
        val recyclerMode: RecyclerView = binding.itemView.findViewById(R.id.recyclerMode)
        recyclerMode.adapter = adapterMode
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
