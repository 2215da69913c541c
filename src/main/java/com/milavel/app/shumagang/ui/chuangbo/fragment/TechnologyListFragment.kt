/*
 * Shows a list of Technology items filtered by a Params value that the view model receives again
 * after each change, opens an item's detail on click, and offers deletion on long press when in
 * center mode. newInstance stores cid and isCenter in the arguments, and startObserve copies them
 * into mParams before sending it and subscribing to deleteData. Each public setter swaps in a copy
 * of mParams with one field changed and sends it at once. A confirmed delete shows a progress
 * dialog and calls the view model; the deleteData observer then closes that dialog and removes the
 * item from the adapter.
 */
package com.milavel.app.shumagang.ui.chuangbo.fragment

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.chuangbo.activity.TechnologyDetailActivity
import com.milavel.app.shumagang.ui.chuangbo.adapter.TechnologyAdapter
import com.milavel.app.shumagang.ui.chuangbo.bean.Technology
import com.milavel.app.shumagang.ui.chuangbo.viewmodel.TechnologyListViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.bean.currentDialogStyle

class TechnologyListFragment :
    BaseRecyclerFragment<TechnologyListViewModel, Technology>(),
    BaseRecyclerAdapter.OnItemLongClickListener {


    /**
     * Starts with four empty strings; cid and isCenter are filled only in startObserve, and
     * setters replace the whole object through copy.
     */
    private var mParams: TechnologyListViewModel.Params = TechnologyListViewModel.Params("", "", "", "")

    override fun startObserve() {
        super.startObserve()
        // Observers and params are attached only once the base fragment reports it is initialized,
        // so the values newInstance kept in the arguments reach the view model here.
        if (isInitialized()) {
            mParams.cid = arguments?.getString("cid") ?: ""
            // A missing flag falls back to "0"; only "1" enables the long-press delete in
            // onLongClick.
            mParams.isCenter = arguments?.getString("isCenter") ?: "0"
            mViewModel.setParams(mParams)
            // Closes the progress dialog opened by deleteDialog's confirm action and drops the
            // emitted value from the adapter.
            mViewModel.deleteData.observe(this) {
                dismissProgressDialog()
                mAdapter?.removeItem(it)
            }
        }
    }

    fun setSearch(query: String) {
        // Each call builds a new Params differing only in this field and pushes it to the view
        // model right away.
        mParams = mParams.copy(search = query)
        mViewModel.setParams(mParams)
    }

    fun setBusinessId(id: String) {
        mParams = mParams.copy(businessId = id)
        mViewModel.setParams(mParams)
    }

    fun setTechnologyId(id: String) {
        mParams = mParams.copy(typeId = id)
        mViewModel.setParams(mParams)
    }
    fun setSourceId(id: String) {
        mParams = mParams.copy(sourceId = id)
        mViewModel.setParams(mParams)
    }

    fun setMaturityId(id: String) {
        mParams = mParams.copy(maturityId = id)
        mViewModel.setParams(mParams)
    }

    override fun getAdapter(): BaseRecyclerAdapter<Technology> {
        return TechnologyAdapter(mContext).apply {
            // Registers this fragment so long presses on rows reach onLongClick with the row
            // position.
            setOnItemLongClickListener(this@TechnologyListFragment)
        }
    }

    override fun onItemClick(model: Technology, position: Int) {
        // With no attached context the click does nothing.
        context?.let { context ->
            val intent = Intent(context, TechnologyDetailActivity::class.java)
            // The detail activity gets only the item id, under the extra key "param".
            intent.putExtra("param", model.id)
            context.startActivity(intent)
        }
    }

    override fun login() {
        val context: Context = requireActivity()
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    override fun onLongClick(position: Int, itemId: Long) {
        // Lists not opened in center mode ignore long presses, so they never offer deletion.
        if (mParams.isCenter == "1") {
            // The !! assumes getAdapter has already supplied mAdapter; a null adapter throws here.
            deleteDialog(mAdapter!!.getItem(position))
        }
    }

    private fun deleteDialog(
        bean: Technology
    ) {
        QMUIDialog.MessageDialogBuilder(requireContext())
            .setTitle(getString(R.string.dialog_title_warm_tip))
            .setMessage(getString(R.string.dialog_confirm_delete))
            .addAction(getString(R.string.action_cancel)) { dialog, _ -> dialog.dismiss() }
            .addAction(
                0,
                getString(R.string.action_confirm),
                QMUIDialogAction.ACTION_PROP_NEGATIVE
            ) { dialog, _ ->
                showProgressDialog()
                // The progress dialog shown just above stays open until the deleteData observer in
                // startObserve dismisses it.
                mViewModel.delete(bean)
                dialog.dismiss()
            }
            .create(currentDialogStyle).show()
    }

    override fun providerVMClass(): Class<TechnologyListViewModel> {
        return TechnologyListViewModel::class.java
    }

    companion object {

        /**
         * isCenter defaults to "0", which yields a list without long-press deletion.
         */
        fun newInstance(cid: String, isCenter: String = "0"): TechnologyListFragment {
            return TechnologyListFragment().apply {
                // Kept in the arguments, so a fragment recreated by the system still has them;
                // startObserve hands them to the view model.
                arguments = bundleOf("cid" to cid, "isCenter" to isCenter)
            }
        }
    }
}
