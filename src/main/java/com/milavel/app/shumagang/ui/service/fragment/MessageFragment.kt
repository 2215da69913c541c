/*
 * Shows the message list in a linear list whose rows the adapter builds with a footer only. A tap
 * opens MessageDetailActivity for that message's sender. A long press asks for confirmation and
 * then deletes the message through MessageViewModel. The row is removed from the adapter only
 * inside the delete callback, so the list changes after the view model reports back, not when the
 * user confirms.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.activity.MessageDetailActivity
import com.milavel.app.shumagang.ui.service.adapter.MessageAdapter
import com.milavel.app.shumagang.ui.service.bean.MessageBean
import com.milavel.app.shumagang.ui.service.viewmodel.MessageViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.bean.currentDialogStyle

/**
 * 消息中心
 */
class MessageFragment : BaseRecyclerFragment<MessageViewModel, MessageBean>(),
    BaseRecyclerAdapter.OnItemLongClickListener {

    override fun getAdapter(): BaseRecyclerAdapter<MessageBean> {
        return MessageAdapter(mContext, BaseRecyclerAdapter.ONLY_FOOTER)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(requireContext())
    }

    override fun login() {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun initWidget(root: View) {
        super.initWidget(root)
        /**
         * Runs after super.initWidget so the base setup comes first; because of the safe call, no
         * listener is registered when mAdapter is null.
         */
        mAdapter?.setOnItemLongClickListener(this)
        setBgColor(R.color.backg)
    }

    override fun startObserve() {
        super.startObserve()
    }

    override fun providerVMClass(): Class<MessageViewModel>? {
        return MessageViewModel::class.java
    }

    override fun onItemClick(model: MessageBean, position: Int) {
        // The detail screen gets one string made of userId and realName joined by a comma; with
        // userId 7 and a null realName, the Kotlin template gives "7,null".
        startModuleActivity<MessageDetailActivity>("${model.userId},${model.realName}")
    }

    override fun onLongClick(position: Int, itemId: Long) {
        // The item is read when the long press happens, before the dialog opens, so the delete
        // uses the id of the row that was pressed even if the dialog stays open for a while.
        val item: MessageBean? = mAdapter?.getItem(position)
        QMUIDialog.MessageDialogBuilder(mContext)
            .setTitle(requireContext().getString(R.string.dialog_title_warm_tip))
            .setMessage("确定删除该消息？")
            .addAction(
                requireContext().getString(R.string.action_cancel),
            ) { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(
                0,
                requireContext().getString(R.string.action_confirm),
                QMUIDialogAction.ACTION_PROP_NEGATIVE
            ) { dialog, _ ->
                mViewModel.delete(item?.id ?: "") {
                    // Uses the position captured at the long press; the row leaves the list only
                    // after the view model's delete callback runs.
                    mAdapter?.removeItem(position)
                }
                // The dialog closes right after the delete request starts and does not wait for
                // its callback.
                dialog.dismiss()
            }
            .create(currentDialogStyle)
            .show()
    }
}
