/*
 * Shows AiBaoBean items in a two-column vertical staggered grid, using an adapter with only a
 * footer. The flag passed to newInstance selects what is shown. getLayoutManager also sets padding
 * on the list, turns off item animations and adds a scroll listener. startObserve hands mFlag to
 * the view model's setIsCenter. A like tap goes through the view model and updates the item in its
 * callback, while any other tap opens AiBaoDetailActivity for that item.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.activity.AiBaoDetailActivity
import com.milavel.app.shumagang.ui.service.adapter.AiBaoNewAdapter
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

class ServiceAiBaoItemFragment : BaseRecyclerFragment<AiBaoViewModel, AiBaoBean>() {

    private var adapter: AiBaoNewAdapter? = null

    companion object {
        fun newInstance(flag: String): Fragment {
            val fragment = ServiceAiBaoItemFragment()
            // mFlag is kept in arguments, so it is restored if the system recreates the fragment.
            fragment.arguments = bundleOf("flag" to flag)
            return fragment
        }
    }

    /**
     * This is read from the arguments on each access, and it falls back to an empty string when
     * there are no arguments or no flag.
     */
    val mFlag : String get() = arguments?.getString("flag") ?: ""

    override fun getAdapter(): BaseRecyclerAdapter<AiBaoBean> {
        adapter = AiBaoNewAdapter(mContext, BaseRecyclerAdapter.ONLY_FOOTER)
        return adapter!!
    }

    override fun providerVMClass() = AiBaoViewModel::class.java

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Sets 5 dp of padding on the left and right. The list is configured only if recyclerView
        // is already non-null when this runs.
        val padding = QMUIDisplayHelper.dpToPx(5)
        recyclerView?.apply {
            setPadding(padding, 0, padding, 0)
            setHasFixedSize(true)
            // With no animator, the updateItem call after a like redraws the cell without a change
            // animation.
            itemAnimator = null
            // Reassign spans once scrolling stops with item 1 fully visible in a column
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The array is sized to spanCount, which is 2, so indices 0 and 1 below hold
                    // each column's first fully visible position. It is filled on every state
                    // change but read only once scrolling is idle.
                    val firstVisibleItemPositions = IntArray(layoutManager.spanCount)
                    layoutManager.findFirstCompletelyVisibleItemPositions(
                        firstVisibleItemPositions
                    )
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (firstVisibleItemPositions[0] == 1 || firstVisibleItemPositions[1] == 1) {
                            layoutManager.invalidateSpanAssignments()
                        }
                    }
                }
            })
        }
        return layoutManager
    }

    override fun login() {
    }

    override fun onItemClick(model: AiBaoBean, position: Int) {

    }

    override fun initData() {
        super.initData()
    }

    override fun initWidget(root: View) {
        super<BaseRecyclerFragment>.initWidget(root)
        setBgColor(R.color.backg)

        adapter?.setOnViewClickListener { flag, position, data ->
            when (flag) {
                "zan" -> {
                    // This is the same local toggle as in the list with a header. For example,
                    // isLikes 0 with likesNum 3 becomes 1 and 4, and isLikes 1 becomes 0 and 2. It
                    // runs only in the view model's callback.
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
                    requireContext().startActivity(
                        Intent(requireContext(), AiBaoDetailActivity::class.java).apply {
                            // The extra joins the item id with a fixed 0, so id 42 gives "42,0".
                            putExtra("param", "${data.id},0")
                        }
                    )
                }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        if (isInitialized()) {
            // This is called only when isInitialized() is true, and mFlag is its only value taken
            // from this fragment.
            mViewModel.setIsCenter("0", "1", mFlag, "")
        }
    }


}
