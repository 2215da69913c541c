/*
 * Lists Plans for a type id and an id from the parent, both set by newInstance before the fragment
 * is attached. The view model receives them once observing starts. The parent later calls
 * setTypeId to change only the type. Tapping a row opens the detail screen for that row.
 */
package com.milavel.app.shumagang.ui.cloud.fragment

import android.content.Context
import android.content.Intent

import com.milavel.app.shumagang.ui.cloud.activity.SolveProjectDetailActivity
import com.milavel.app.shumagang.ui.cloud.adapter.SolveProjectAdapter
import com.milavel.app.shumagang.ui.cloud.bean.Plans
import com.milavel.app.shumagang.ui.cloud.viewmodel.SolveProjectListViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

class SolveProjectListFragment : BaseRecyclerFragment<SolveProjectListViewModel, Plans>() {
    /**
     * Holds the current filter. Each type change replaces it with a modified copy.
     */
    private lateinit var mParams: SolveProjectListViewModel.Params

    companion object {
        fun newInstance(typeId: String, cid: String): SolveProjectListFragment {
            val fragment = SolveProjectListFragment()
            fragment.mParams = SolveProjectListViewModel.Params(typeId, cid)
            return fragment
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Sends the params given to newInstance to the view model, but only when the base class
        // reports it is initialized.
        if (isInitialized()) mViewModel.setParams(mParams)
    }

    fun setTypeId(id: String) {
        // The positional copy(id) replaces the first field, the type id, and keeps cid. For
        // example, ("a", "c1") becomes ("b", "c1").
        mParams = mParams.copy(id)
        mViewModel.setParams(mParams)
        // Jumps back to the top so the new type's results are seen from the start.
        recyclerView.scrollToPosition(0)
    }

    override fun providerVMClass(): Class<SolveProjectListViewModel> {
        return SolveProjectListViewModel::class.java
    }

    override fun getAdapter(): BaseRecyclerAdapter<Plans> {
        return SolveProjectAdapter(requireContext())
    }

    override fun onItemClick(model: Plans, position: Int) {
        val context: Context = requireActivity()
        val intent = Intent(context, SolveProjectDetailActivity::class.java)
        // The detail activity reads the plan's id under the key "param".
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun login() {
    }
}
