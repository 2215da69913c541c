/*
 * Shows the message thread with one friend as a vertical list and posts new messages to it.
 * comment builds a multipart form, shows a progress dialog and starts the request. The commentData
 * observer registered in startObserve then hides the dialog, shows a success toast and refreshes
 * the list. The friend id comes from arguments and is given to the view model before observing
 * starts.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.ui.service.adapter.MessageDetailAdapter
import com.milavel.app.shumagang.ui.service.bean.MessageBean
import com.milavel.app.shumagang.ui.service.viewmodel.MessageDetailViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.utils.SimpleToast

import okhttp3.MultipartBody

class MessageDetailFragment : BaseRecyclerFragment<MessageDetailViewModel, MessageBean>() {
    override fun providerVMClass(): Class<MessageDetailViewModel> =
        MessageDetailViewModel::class.java

    companion object {
        /**
         * mFriendId is an argument, so it is kept after recreation; without one it is "0".
         */
        fun newInstance(friendId: String): MessageDetailFragment = MessageDetailFragment().apply {
            arguments = bundleOf("friendId" to friendId)
        }
    }

    val mFriendId get() = arguments?.getString("friendId") ?: "0"

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getAdapter(): BaseRecyclerAdapter<MessageBean> =
        MessageDetailAdapter(mContext, BaseRecyclerAdapter.ONLY_FOOTER)

    override fun getLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(requireContext())

    override fun initWidget(root: View) {
        super.initWidget(root)
        setBgColor(R.color.backg)
    }

    override fun startObserve() {
        super.startObserve()
        if (isInitialized()) {
            mViewModel.setFriendId(mFriendId)
            // Each emission is treated as a sent message: the dialog opened by comment is closed
            // and onRefreshing reloads the thread.
            mViewModel.commentData.observe(this) {
                dismissProgressDialog()
                SimpleToast.show(getString(R.string.message_success))
                onRefreshing()
            }
        }
    }

    fun comment(content: String) {
        // The form carries friendId, the logged-in user's userId and token, the text and a fixed
        // flag of "11". An empty content string is sent unchanged.
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            addFormDataPart("friendId", mFriendId)
            addFormDataPart("userId", AccountHelper.getUserId())
            addFormDataPart("token", AccountHelper.getToken())
            addFormDataPart("comment", content)
            addFormDataPart("flag", "11")

        }
        // The dialog is shown before the request starts, so the observer's dismissProgressDialog
        // has a dialog to close.
        showProgressDialog()
        mViewModel?.comment(requestBody.build())
    }

    override fun login() {

    }

    override fun onItemClick(model: MessageBean, position: Int) {

    }
}
