/*
 * Shows a list of solutions through the base recycler fragment, with data from
 * SolutionListViewModel and rows from SolutionAdapter. A search string is stored and handed to the
 * view model. A tapped row opens SolutionDetailActivity with that row as its "param" extra, and
 * the base class's login hook opens LoginActivity.
 */
package com.milavel.app.shumagang.ui.chuangbo.fragment

import android.content.Intent
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.chuangbo.activity.SolutionDetailActivity
import com.milavel.app.shumagang.ui.chuangbo.adapter.SolutionAdapter
import com.milavel.app.shumagang.ui.chuangbo.bean.SolutionList
import com.milavel.app.shumagang.ui.chuangbo.viewmodel.SolutionListViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

/**
 * 文件说明：问题解决方案
 */
class SolutionListFragment : BaseRecyclerFragment<SolutionListViewModel, SolutionList>() {

    var query: String = ""

    fun setSearch(query: String) {
        this.query = query
        // The view model gets the query as its parameter; the fragment only keeps a copy in query.
        mViewModel.setParams(query)
    }

    override fun providerVMClass(): Class<SolutionListViewModel> = SolutionListViewModel::class.java

    /**
     * The fragment registers itself as the click listener, so onItemClick receives each tapped
     * model.
     */
    override fun getAdapter(): BaseRecyclerAdapter<SolutionList> =
            SolutionAdapter(mContext).apply { setOnItemClickListener(this@SolutionListFragment) }

    override fun login() {
        requireActivity().apply { startActivity(Intent(this, LoginActivity::class.java)) }
    }

    override fun onItemClick(model: SolutionList, position: Int) {
        // Nothing is started while mContext is null.
        mContext?.apply {
            startActivity(Intent(this, SolutionDetailActivity::class.java)
                    .putExtra("param", model))
        }
    }
}
