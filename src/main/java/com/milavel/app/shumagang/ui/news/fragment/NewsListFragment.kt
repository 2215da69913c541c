/*
 * Shows one category of news as a scrolling list and opens a tapped item's detail page in a web
 * screen. newInstance stores the category in the arguments bundle, and the lazy mType reads it
 * back when first used. startObserve then passes that category to the view model, which has to
 * know it before it can load the list.
 */
package com.milavel.app.shumagang.ui.news.fragment

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.app.shumagang.ui.news.adapter.NewsAdapter
import com.milavel.app.shumagang.ui.news.bean.News
import com.milavel.app.shumagang.ui.news.viewmodel.NewsListViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

class NewsListFragment : BaseRecyclerFragment<NewsListViewModel, News>() {

    /**
     * Read from the arguments set by newInstance, so a fragment recreated by the system keeps it.
     */
    private val mType: String by lazy { requireArguments().getString("type") ?: "" }

    companion object {
        fun newInstance(type: String): Fragment {
            val fragment = NewsListFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }
    }

    override fun providerVMClass(): Class<NewsListViewModel>? = NewsListViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        // Sets the type only once the view model exists.
        if (isInitialized()) {
            mViewModel.setType(mType)
        }
    }

    /**
     * The adapter is built with the ONLY_FOOTER mode from BaseRecyclerAdapter.
     */
    override fun getAdapter(): BaseRecyclerAdapter<News> = NewsAdapter(mContext, BaseRecyclerAdapter.ONLY_FOOTER)

    override fun onItemClick(model: News, position: Int) {
        // The title is always the same string resource, and the item's detailUrl is passed on
        // unchanged.
        requireActivity().start<WebActivity, WebActivity.Params>(
            WebActivity.Params(
                getString(R.string.title_news_detail_info),
                model.detailUrl
            )
        )
    }

    /**
     * Left empty, so this list does nothing when login is called.
     */
    override fun login() {
    }
}
