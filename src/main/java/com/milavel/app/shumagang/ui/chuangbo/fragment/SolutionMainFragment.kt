/*
 * Hosts one SolutionListFragment, placing a new one into the container view each time initWidget
 * runs.
 */
package com.milavel.app.shumagang.ui.chuangbo.fragment

import android.view.View
import com.milavel.app.shumagang.R
import com.milavel.base.basic.BaseFragment

class SolutionMainFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_solution_main_layout

    override fun initWidget(root: View) {
        super.initWidget(root)
        childFragmentManager.beginTransaction()
                .replace(R.id.container, SolutionListFragment())
                .commitAllowingStateLoss()
    }
}
