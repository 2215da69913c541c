package com.milavel.app.shumagang.ui.news.fragment

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.account.bean.LoginEvent
import com.milavel.app.shumagang.ui.news.activity.CommentCallback
import com.milavel.app.shumagang.ui.news.adapter.NewsCommentAdapter
import com.milavel.app.shumagang.ui.news.bean.NewsCommentBean
import com.milavel.app.shumagang.ui.news.viewmodel.NewsCommentViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewsCommentListFragment : BaseRecyclerFragment<NewsCommentViewModel, NewsCommentBean>() {

    companion object {

        fun newInstance(
            id: String,
            type: String,
            callback: CommentCallback
        ): NewsCommentListFragment {
            val fragment = NewsCommentListFragment()
            fragment.arguments = bundleOf("id" to id, "type" to type)
            fragment.mCallback = callback
            return fragment
        }

    }

    /**
     * Both come from the arguments set by newInstance, so a fragment recreated by the system keeps
     * them; they are empty for a fragment created any other way.
     */
    private val mId: String by lazy { arguments?.getString("id").orEmpty() }
    private val mType: String by lazy { arguments?.getString("type").orEmpty() }

    /**
     * May be null; it is passed as it is to the adapter. A fragment recreated by the system gets
     * its host activity, which both callers pass, when that is a CommentCallback.
     */
    private var mCallback: CommentCallback? = null

    override fun login() {
        // After a login, the resulting LoginEvent refreshes the list through onLogin.
        context?.startActivity(Intent(context, LoginActivity::class.java))
    }

    override fun startObserve() {
        super.startObserve()
        // The id and type reach the view model only after the base class has set up its observers.
        mViewModel.setId(mId, mType)
    }

    override fun getAdapter(): BaseRecyclerAdapter<NewsCommentBean> {
        return NewsCommentAdapter(mContext, BaseRecyclerAdapter.ONLY_FOOTER, mCallback ?: activity as? CommentCallback)
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Unregistered in onDestroy. The isRegistered check there covers the case where initWidget
        // never ran.
        EventBus.getDefault().register(this)
    }

    override fun onItemClick(model: NewsCommentBean, position: Int) {

    }

    /**
     * The callback runs only when the adapter and its items are non-null. Otherwise it is never
     * called.
     */
    fun getData(callback: (List<NewsCommentBean>) -> Unit) {
        val data = mAdapter?.items
        if (data != null) {
            callback.invoke(data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on the main thread because refreshing touches views. Any exception from refreshing is
     * caught and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onLogin(event: LoginEvent) {
        try {
            if (event.isLogin) {
                onRefreshing()
            }
        } catch (ex: Exception) {

        }
    }

    override fun providerVMClass(): Class<NewsCommentViewModel>? {
        return NewsCommentViewModel::class.java
    }

}
