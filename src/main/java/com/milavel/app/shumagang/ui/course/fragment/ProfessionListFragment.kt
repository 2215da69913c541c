/*
 * Shows CommonType items from ProfessionalListViewModel in a two-column grid through
 * ProfessionalAdapter. Load-more is turned off once the base widget setup has run, so the list
 * changes only on refresh.
 */
package com.milavel.app.shumagang.ui.course.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.ui.course.adapter.ProfessionalAdapter
import com.milavel.app.shumagang.ui.course.viewmodel.ProfessionalListViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.view.RecyclerRefreshLayout

class ProfessionListFragment : BaseRecyclerFragment<ProfessionalListViewModel, CommonType>() {

    /**
     * Tapping an item does nothing.
     */
    override fun onItemClick(model: CommonType, position: Int) {

    }

    override fun providerVMClass(): Class<ProfessionalListViewModel>? = ProfessionalListViewModel::class.java

    override fun getAdapter(): BaseRecyclerAdapter<CommonType> = ProfessionalAdapter(requireContext())

    override fun getLayoutManager(): GridLayoutManager {
        return GridLayoutManager(requireContext(),2)
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        (getParentView() as RecyclerRefreshLayout).setCanLoadMore(false)
    }

    /**
     * Left empty, so the login hook does nothing on this screen.
     */
    override fun login() {

    }

    companion object{
        /**
         * Takes no arguments, so every instance shows the same list.
         */
        fun newInstance() = ProfessionListFragment()
    }
}
