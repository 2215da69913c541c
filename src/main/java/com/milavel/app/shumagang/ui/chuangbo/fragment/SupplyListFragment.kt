/*
 * Shows a list of supply entries whose query is held in one Params value. Each filter setter
 * replaces one or two of its fields through copy and passes the whole Params to the view model.
 * Tapping a row opens SupplyDetailActivity with that entry's id.
 */
package com.milavel.app.shumagang.ui.chuangbo.fragment

import android.content.Intent
import com.milavel.app.shumagang.ui.chuangbo.activity.SupplyDetailActivity
import com.milavel.app.shumagang.ui.chuangbo.adapter.SupplyAdapter
import com.milavel.app.shumagang.ui.chuangbo.bean.Supply
import com.milavel.app.shumagang.ui.chuangbo.viewmodel.SupplyListViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

/**
 * 供应信息列表
 */
class SupplyListFragment : BaseRecyclerFragment<SupplyListViewModel, Supply>() {

    /**
     * 声明请求数据的参数对象
     * 一般是一个实体类对象
     */
    private var mParams = SupplyListViewModel.Params("", "", "", "")

    override fun providerVMClass(): Class<SupplyListViewModel> =
        SupplyListViewModel::class.java

    override fun login() {
    }

    override fun startObserve() {
        super.startObserve()
        // Passes the stored Params only when isInitialized() holds, so filters set before
        // observing began are still applied.
        if (isInitialized()) {
            mViewModel.setParams(mParams)
        }
    }

    // 动态更新请求参数，刷新请求数据
    fun setTypeId(id: String) {
        // copy keeps the other fields, so setting a type after a search keeps the search text in
        // the request.
        mParams = mParams.copy(typeId = id)
        mViewModel.setParams(mParams)
    }

    fun setSearch(query: String) {
        // 刷新数据
        mParams = mParams.copy(search = query)
        mViewModel.setParams(mParams)
    }

    fun setAreaId(province: String, city: String) {
        // 刷新数据
        mParams = mParams.copy(province = province, city = city)
        mViewModel.setParams(mParams)
    }

    fun setBusinessId(id: String) {
        mParams = mParams.copy(businessId = id)
        mViewModel.setParams(mParams)
    }

    override fun getAdapter(): BaseRecyclerAdapter<Supply> {
        return SupplyAdapter(mContext)
    }

    companion object {
        fun newInstance(): SupplyListFragment {
            return SupplyListFragment()
        }
    }

    override fun onItemClick(model: Supply, position: Int) {
        context?.let {
            val intent = Intent(it, SupplyDetailActivity::class.java)
            // The detail screen gets only the entry's id, under the "param" key.
            intent.putExtra("param", model.id)
            it.startActivity(intent)
        }
    }
}
