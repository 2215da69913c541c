/*
 * Declares an abstract list screen whose items are Business entries supplied by
 * BusinessListViewModel, laid out two per row in a grid.
 */
package com.milavel.app.shumagang.ui.business.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.ui.business.bean.Business
import com.milavel.app.shumagang.ui.business.viewmodel.BusinessListViewModel
import com.milavel.base.basic.BaseRecyclerFragment

abstract class HomeBusinessFragment : BaseRecyclerFragment<BusinessListViewModel, Business>() {

    /**
     * Two spans, so each row holds two Business cells.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager? =
        GridLayoutManager(mContext, 2)

    override fun onItemClick(model: Business, position: Int) {}

    override fun login() {
    }

    override fun providerVMClass(): Class<BusinessListViewModel> =
        BusinessListViewModel::class.java
}
