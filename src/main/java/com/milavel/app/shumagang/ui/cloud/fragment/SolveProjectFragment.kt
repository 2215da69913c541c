/*
 * Shows a vertical list of business types read from the database with flag "8", and hosts a child
 * list fragment filtered by the selected type and by the id given to newInstance. The types load
 * off the main thread. The child is created and added only after they arrive, so a click before
 * then only moves the highlight. Each later click passes the chosen type's id to the existing
 * child instead of replacing it.
 */
package com.milavel.app.shumagang.ui.cloud.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.CommonTypeDao
import com.milavel.app.shumagang.ui.cloud.adapter.BusinessTypeAdapter
import com.milavel.base.basic.BaseFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SolveProjectFragment : BaseFragment() {
    companion object {
        fun newInstance(cid: String): SolveProjectFragment {
            val fragment = SolveProjectFragment()
            // The id is kept on this instance and is later handed to the child list fragment along
            // with the first type.
            fragment.mCid = cid
            return fragment
        }
    }

    /**
     * Assigned once, when the type query returns. Other code must check isInitialized before using
     * it.
     */
    private lateinit var fragment: SolveProjectListFragment

    private var mCid = ""

    /**
     * The first access happens inside the IO block below, so opening the database and DAO does not
     * run on the main thread.
     */
    private val dao: CommonTypeDao by lazy { AppDatabase.getInstance(SmgApp.getInstance()).typeDao() }

    override fun initWidget(root: View) {
        super.initWidget(root)

        val rvType = view!!.findViewById<RecyclerView>(R.id.recyclerView_type)
        rvType.layoutManager = LinearLayoutManager(requireContext())
        val adapter = BusinessTypeAdapter(requireContext())
        // mIndex records the clicked row for the adapter. The position indexes the adapter's
        // current items, so getItem returns the type that was tapped.
        adapter.setOnItemClickListener { position, _ ->
            adapter.mIndex = position
            // The list fragment exists only after the types have been loaded
            if (::fragment.isInitialized) fragment.setTypeId(adapter.getItem(position).id)
        }
        rvType.adapter = adapter

        launch(Dispatchers.Main) {
            // The query runs on the IO dispatcher. The rest of the block resumes on Main, where
            // the adapter and the fragment manager can be used.
            val datas = withContext(Dispatchers.IO) { dao.getTypesByFlag("8") }
            adapter.resetItem(datas)
            // The first type is preselected; with no rows of flag "8" stored yet, the list is not
            // filtered by type.
            fragment = SolveProjectListFragment.newInstance(datas.firstOrNull()?.id ?: "", mCid)
            val transaction = childFragmentManager.beginTransaction()
            // commitAllowingStateLoss lets the add go through even if the query finishes after the
            // host's state has been saved.
            transaction.add(com.aibaotong.app.R.id.fragment_container, fragment).commitAllowingStateLoss()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_solve_project
}
