/*
 * A base fragment for a pull-to-refresh list: it sends refresh and load-more gestures to a list
 * view model and applies the LiveData it emits to an adapter and an empty/error view. initWidget
 * creates the view model, registers the observers, then builds the adapter. initData then posts
 * the first refresh. mViewModel and mAdapter are shared by every callback, and each view-model
 * access is guarded by isInitialized.
 */
package com.milavel.base.basic

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.milavel.base.R
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.StringResourceHelper
import com.milavel.base.view.RecyclerRefreshLayout
import com.milavel.base.view.SimplexToast
import com.milavel.base.viewmodel.SBaseListViewModel
import kotlinx.android.synthetic.main.fragment_base_recycler.*

/**
 * 针对下拉刷新和底拉加载更多的具体实现类，这里持有各种回调
 */
abstract class BaseRecyclerFragment<VM : SBaseListViewModel<Model>, Model : Any> : BaseFragment()
    , RecyclerRefreshLayout.SuperRefreshLayoutListener
    , BaseRecyclerAdapter.OnItemClickListener {

    lateinit var mViewModel: VM
    var mAdapter: BaseRecyclerAdapter<Model>? = null

    fun isInitialized(): Boolean = ::mViewModel.isInitialized

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_recycler
    }

    private fun initVM() {
        // If providerVMClass returns null, initVM returns early and mViewModel stays
        // uninitialized, so every guarded call below does nothing.
        mViewModel = ViewModelProvider(
            this
        ).get(providerVMClass() ?: return)
        // The view model is registered as a lifecycle observer here, and onDestroy removes it.
        lifecycle.addObserver(mViewModel)
    }

    protected abstract fun providerVMClass(): Class<VM>?

    override fun initWidget(root: View) {
        super.initWidget(root)
        // initVM must run before startObserve, otherwise isInitialized is false and no observers
        // are registered.
        initVM()
        startObserve()
        refreshLayout.setSuperRefreshLayoutListener(this)
        mAdapter = getAdapter()
        recyclerView.layoutManager = getLayoutManager()
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener(this)
        refreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3, R.color.swiperefresh_color4)
        // Shows the loading state until the first refreshData result replaces it.
        error_layout.show(true)
    }

    override fun initData() {
        super.initData()
        // Posting defers the spinner and first refresh until the view's message queue runs, after
        // layout setup.
        refreshLayout?.post {
            refreshLayout?.setRefreshing(true)
            if (isInitialized()){
                mViewModel.onRefreshing()
            }
        }
    }

    fun getParentView(): ViewGroup {
        return refreshLayout
    }

    val emptyView: QMUIEmptyView
        get() = error_layout

    // Looked up on each access via requireView, which throws if the fragment's view does not exist
    // yet.
    protected val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    open fun setBgColor(color: Int) {
        refreshLayout.setBackgroundResource(color)
        recyclerView.setBackgroundResource(color)
        error_layout.setBackgroundResource(color)
    }

    open fun getLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(mContext)
    }

    abstract fun getAdapter(): BaseRecyclerAdapter<Model>?

    override fun onItemClick(position: Int, itemId: Long) {
        // Maps the adapter position to its model; a null item is ignored.
        mAdapter?.getItem(position)?.let { onItemClick(it, position) }
    }

    abstract fun onItemClick(model: Model, position: Int)

    open fun startObserve() {

        if (isInitialized()){

            mViewModel.mException.observe(this, Observer {
                it?.let { it1 -> onError(it1) }
            })

            mViewModel.refreshData.observe(this, Observer {
                // Creates the adapter if it does not exist yet, so refresh data is not dropped.
                if (mAdapter == null){
                    mAdapter = getAdapter()
                }
                mAdapter?.resetItem(it)
                // For example, an empty result gives count 0, so the else branch shows the
                // setErrorHint text and calls showEmpty(true).
                if ((mAdapter?.getCount() ?: 0) > 0){
                    error_layout.hide()
                    refreshLayout.visibility = View.VISIBLE
                    recyclerView.visibility = View.VISIBLE
                    showEmpty(false)
                }else{
                    error_layout.show(setErrorHint(), null)
                    showEmpty(true)
                }
            })

            mViewModel.moreData.observe(this, Observer {
                mAdapter?.addAll(it)
            })

            mViewModel.noMoreData.observe(this, Observer {
                // The no-more footer is set only when items exist, so an empty list keeps its
                // empty view.
                if (mAdapter != null && mAdapter!!.getCount() > 0){
                    mAdapter?.setState(BaseRecyclerAdapter.STATE_NO_MORE, true)
                }
            })

            mViewModel.completeData.observe(this, Observer {
                // Ends the refresh or load-more animation whenever the view model signals
                // completion.
                refreshLayout.onComplete()
            })
        }

    }

    open fun showEmpty(empty: Boolean) {

    }

    open fun onError(error: ErrorBean) {
        dismissProgressDialog()
        // Only error code 10036 shows the login prompt and calls login(); other codes only dismiss
        // the progress dialog.
        if (error.code == 10036) {
            SimplexToast.show(StringResourceHelper.getString(R.string.msg_please_login_first))
            login()
        }
    }

    abstract fun login()

    override fun onRefreshing() {
        // Hides the footer state before reloading the first page.
        mAdapter?.setState(BaseRecyclerAdapter.STATE_HIDE, true)
        if (isInitialized()){
            mViewModel.onRefreshing()
        }
    }

    override fun onLoadMore() {
        if (isInitialized()){
            mViewModel.onLoadMore()
        }
        // The footer switches to loading on a later message, after the load request has already
        // gone out.
        recyclerView.post {
            mAdapter?.setState(BaseRecyclerAdapter.STATE_LOADING, true)
        }
    }

    open fun setErrorHint(): String {
        return StringResourceHelper.getString(R.string.msg_no_data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because reading an uninitialized lateinit property would throw.
        if (isInitialized()){
            lifecycle.removeObserver(mViewModel)
        }
    }

}
