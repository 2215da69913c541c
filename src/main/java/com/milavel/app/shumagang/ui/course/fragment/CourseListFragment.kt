package com.milavel.app.shumagang.ui.course.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.milavel.app.shumagang.ui.course.activity.CourseDetailActivity
import com.milavel.app.shumagang.ui.course.adapter.CourseAdapter
import com.milavel.app.shumagang.ui.course.bean.Course
import com.milavel.app.shumagang.ui.course.viewmodel.CourseListViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.view.RecyclerRefreshLayout

class CourseListFragment : BaseRecyclerFragment<CourseListViewModel, Course>() {
    override fun providerVMClass(): Class<CourseListViewModel>? = CourseListViewModel::class.java

    /**
     * Two-column grid; the adapter's item layout must fit half the width.
     */
    override fun getLayoutManager(): GridLayoutManager {
        return GridLayoutManager(requireContext(),2)
    }

    override fun getAdapter(): BaseRecyclerAdapter<Course> = CourseAdapter(requireContext())

    /**
     * The course list request has no page parameter and returns the whole list, so load-more is
     * off (it would append the same courses again).
     */
    override fun initWidget(root: View) {
        super.initWidget(root)
        (getParentView() as RecyclerRefreshLayout).setCanLoadMore(false)
    }

    override fun onItemClick(model: Course, position: Int) {
        val context = requireContext()
        val intent = Intent(context, CourseDetailActivity::class.java)
        // The id goes under the "param" extra, so the detail screen must read it with the same key.
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    /**
     * Left empty, so this screen does nothing when the base class calls login.
     */
    override fun login() {

    }

    companion object{
        fun newInstance() = CourseListFragment()
    }
}
