/*
 * Base fragment for a pull-to-refresh list with load-more: a subclass supplies the view-model
 * class, the adapter and an item handler, and this class wires them to the refresh layout and
 * recycler view of fragment_base_recycler. initWidget creates the view model and subscribes to its
 * LiveData, then attaches the listener, layout manager and adapter, and initData posts a first
 * refresh. Refresh and load-more gestures are forwarded to the view model. Its refreshData,
 * moreData, noMoreData, completeData and mException streams come back through the observers to
 * fill the adapter, toggle the empty view and stop the spinner. Every view-model call checks the
 * lateinit first.
 */
package com.milavel.base.basic

import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.milavel.base.R
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.StringResourceHelper
import com.milavel.base.view.RecyclerRefreshLayout
import com.milavel.base.view.SimplexToast
import com.milavel.base.viewmodel.SBaseListViewModel

/**
 * @des base封装基类--刷新加载更多
 */

abstract class SBaseRecyclerFragment<VM : SBaseListViewModel<Model>, Model> : BaseFragment(), RecyclerRefreshLayout.SuperRefreshLayoutListener, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Filled from getAdapter in initWidget; the refreshData observer calls getAdapter again if it
     * is still null.
     */
    protected var mAdapter: BaseRecyclerAdapter<Model>? = null
    lateinit var mViewModel: VM

    /**
     * Stays false when providerVMClass returned null, because initVM then never assigns
     * mViewModel.
     */
    val isInitialized: Boolean
        get() = ::mViewModel.isInitialized

    /**
     * Returning null runs the screen without a view model, so no observers are registered and
     * refresh or load-more requests reach nothing.
     */
    protected abstract fun providerVMClass(): Class<VM>?
    abstract fun getAdapter(): BaseRecyclerAdapter<Model>?
    abstract fun onItemClick(model: Model, position: Int)
    abstract fun login()

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_recycler
    }


    /**
     * ViewModelProviders.of(this) scopes the instance to this fragment. Registering it as a
     * lifecycle observer lets it receive lifecycle events, and onDestroy undoes this.
     */
    private fun initVM() {
        providerVMClass()?.let {
            mViewModel = ViewModelProviders.of(this).get(it)
            lifecycle.addObserver(mViewModel)
        }
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        initVM()
        // Must follow initVM, since startObserve registers nothing while mViewModel is unassigned.
        startObserve()
        requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).setSuperRefreshLayoutListener(this)
        mAdapter = getAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = getLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter?.setOnItemClickListener(this)
        //颜色变化
        requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3, R.color.swiperefresh_color4)
    }

    override fun initData() {
        super.initData()
        // Posting defers the call until the refresh layout is laid out, so setRefreshing(true)
        // shows the spinner for the first load.
        requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout)?.post {
            requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout)?.setRefreshing(true)
            if (isInitialized) {
                mViewModel.onRefreshing()
            }
        }
    }

    fun getParentView(): ViewGroup {
        return requireView().findViewById(R.id.refreshLayout)
    }

    fun getEmptyView(): QMUIEmptyView {
        return requireView().findViewById(R.id.error_layout)
    }

    protected fun getRecyclerView(): RecyclerView {
        return requireView().findViewById(R.id.recyclerView)
    }

    open fun setBgColor(bgColor: Int) {
        requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).setBackgroundColor(bgColor)
    }

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mContext)
    }

    /**
     * Adapter callback: the item at position is looked up and passed to the typed onItemClick, and
     * a null adapter or item is ignored.
     */
    override fun onItemClick(position: Int, itemId: Long) {
        val item = mAdapter?.getItem(position)
        item?.let { onItemClick(it, position) }
    }

    /**
     * @des 开始监听
     */
    open fun startObserve() {
        if (::mViewModel.isInitialized) {
            mViewModel.startData.observe(this, Observer {
                showProgressDialog()
            })
            mViewModel.mException.observe(this, Observer {
                onError(it)
            })
            // A refresh replaces the whole list through resetItem. With at least one item, the
            // error view is hidden and the list shown; with zero items, error_layout shows
            // setErrorHint's text. In both cases showEmpty reports the result.
            mViewModel.refreshData.observe(this, Observer {
                if (mAdapter == null) {
                    mAdapter = getAdapter()
                }
                mAdapter?.resetItem(it)
                val count = mAdapter?.getCount()
                if (count != null && count > 0) {
                    requireView().findViewById<QMUIEmptyView>(R.id.error_layout).hide()
                    requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    showEmpty(false)
                } else {
                    requireView().findViewById<QMUIEmptyView>(R.id.error_layout).show(setErrorHint(), null)
                    showEmpty(true)
                }
            })
            mViewModel.moreData.observe(this, Observer {
                // Load-more pages are appended to the existing items.
                mAdapter?.addAll(it)
            })
            mViewModel.noMoreData.observe(this, Observer {
                // The no-more footer is set only when the list has items, so an empty result shows
                // just the empty view.
                if (mAdapter != null && mAdapter?.getCount()!! > 0) {
                    mAdapter?.setState(BaseRecyclerAdapter.STATE_NO_MORE, true)
                }
            })
            mViewModel.completeData.observe(this, Observer {
                // Stops the refresh or load-more animation and closes the progress dialog opened
                // by startData.
                requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).onComplete()
                dismissProgressDialog()
            })
        }
    }

    open fun onError(error: ErrorBean) {
        // Only code 10036 is handled here: it shows the please-login-first message and calls
        // login(). Other codes are ignored unless a subclass overrides this.
        if (error.code == 10036) {
            SimplexToast.show(StringResourceHelper.getString(R.string.msg_please_login_first))
            login()
        }
    }

    /**
     * 刷新后回调数据是否为空
     */
    open fun showEmpty(empty: Boolean) {
    }

    override fun onRefreshing() {
        // The footer is hidden before reloading, so an earlier no-more or loading state does not
        // stay under fresh data.
        mAdapter?.setState(BaseRecyclerAdapter.STATE_HIDE, true)
        if (::mViewModel.isInitialized)
            mViewModel.onRefreshing()
    }

    override fun onLoadMore() {
        if (::mViewModel.isInitialized)
            mViewModel.onLoadMore()
        // The footer shows loading until moreData, noMoreData or completeData changes the list.
        mAdapter?.setState(BaseRecyclerAdapter.STATE_LOADING, true)
    }

    /**
     * Override to change the text error_layout shows when a refresh returns no items.
     */
    open fun setErrorHint(): String {
        return StringResourceHelper.getString(R.string.msg_no_data)
    }


    override fun onDestroy() {
        super.onDestroy()
        //移除这个页面同时需要要解除注册
        if (::mViewModel.isInitialized)
            // Pairs with the addObserver in initVM.
            lifecycle.removeObserver(mViewModel)
    }

}
