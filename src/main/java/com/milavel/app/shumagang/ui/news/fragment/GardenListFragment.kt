package com.milavel.app.shumagang.ui.news.fragment

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.app.shumagang.ui.news.adapter.GardenAdapter
import com.milavel.app.shumagang.ui.news.bean.News
import com.milavel.app.shumagang.ui.news.viewmodel.NewsListViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

class GardenListFragment : BaseRecyclerFragment<NewsListViewModel, News>() {

    companion object {

        /**
         * Use this factory so that the type is in the arguments before the fragment is used.
         */
        fun newInstance(type: String): Fragment {
            val fragment = GardenListFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }

    }

    /**
     * Read from the arguments set by newInstance, so a fragment the system recreates keeps it.
     * Reading it on an instance built any other way throws.
     */
    private val mType: String by lazy { requireArguments().getString("type") ?: "" }

    /**
     * Nothing happens here when the base class asks for a login.
     */
    override fun login() {

    }

    override fun startObserve() {
        super.startObserve()
        // Passes the type to the view model only after the base class has set up its observers.
        if (isInitialized()) {
            mViewModel.setType(mType)
        }
    }

    override fun getAdapter(): BaseRecyclerAdapter<News> {
        return GardenAdapter(mContext)
    }

    override fun onItemClick(model: News, position: Int) {
        val params =
            WebActivity.Params(getString(R.string.title_garden_detail), model.detailUrl)
        val intent = Intent(requireActivity(), WebActivity::class.java)
        // The Params are sent under the "param" key, so the receiving side must read that same
        // key.
        intent.putExtra("param", params)
        requireActivity().startActivity(intent)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Garden items are laid out in a two-column grid.
        return GridLayoutManager(mContext, 2)
    }

    override fun providerVMClass(): Class<NewsListViewModel>? {
        return NewsListViewModel::class.java
    }

}
