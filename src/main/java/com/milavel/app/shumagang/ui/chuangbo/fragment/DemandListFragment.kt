/*
 * Lists Demand entries through the base recycler fragment, filtered by a params object that this
 * fragment owns and pushes to the view model whenever it changes. Each filter setter copies the
 * params with only its own fields changed and sends the whole object, so earlier filters stay in
 * effect. The isCenter argument turns on long-press delete. Confirming a delete calls the view
 * model, and the deleteData observer then closes the progress dialog and removes the item. A tap
 * opens the detail screen with the entry's id.
 */
package com.milavel.app.shumagang.ui.chuangbo.fragment

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.chuangbo.activity.DemandDetailActivity
import com.milavel.app.shumagang.ui.chuangbo.adapter.DemandAdapter
import com.milavel.app.shumagang.ui.chuangbo.bean.Demand
import com.milavel.app.shumagang.ui.chuangbo.viewmodel.DemandListViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.bean.currentDialogStyle

class DemandListFragment : BaseRecyclerFragment<DemandListViewModel, Demand>(),
    BaseRecyclerAdapter.OnItemLongClickListener {
    /**
     * Built from three empty strings; isCenter is set later from the arguments in startObserve.
     */
    private var mParams = DemandListViewModel.Params("", "", "")

    companion object {
        // "1" enables long-press delete; the default "0" leaves it off.
        fun newInstance(isCenter: String="0"): DemandListFragment {
            var fragment=DemandListFragment()
            // Kept in the arguments, so a fragment recreated by the system still has it; the view
            // model gets it with the params later in startObserve.
            fragment.arguments = bundleOf("isCenter" to isCenter)
            return fragment
        }
    }

    override fun getAdapter(): BaseRecyclerAdapter<Demand> {
        val adapter = DemandAdapter(mContext)
        adapter.setOnItemLongClickListener(this)
        return adapter
    }

    override fun onItemClick(model: Demand, position: Int) {
        context?.run {
            val intent = Intent(this, DemandDetailActivity::class.java)
            // Only the id is passed, under the "param" key.
            intent.putExtra("param", model.id)
            startActivity(intent)
        }
    }

    override fun login() {
        // requireActivity throws if the fragment is not attached.
        val context: Context = requireActivity()
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    override fun startObserve() {
        super.startObserve()
        // When this check fails, no params are sent and no delete observer is registered.
        if (!isInitialized()) {
            return
        }

        // Falls back to "0" when there are no arguments or the key is missing, so delete stays
        // off.
        mParams.isCenter = arguments?.getString("isCenter") ?: "0"
        mViewModel.setParams(mParams)

        mViewModel.deleteData.observe(this) {
            dismissProgressDialog()
            mAdapter?.removeItem(it)
        }

    }

    fun setTypeId(id: String) {
        mParams = mParams.copy(typeId = id)
        mViewModel.setParams(mParams)
    }

    fun setSearch(title: String) {
        mParams = mParams.copy(search = title)
        mViewModel.setParams(mParams)
    }

    fun setAreaId(provinceId: String, cityId: String) {
        // Province and city change in one copy, so a single setParams call covers both.
        mParams = mParams.copy(province = provinceId, city = cityId)
        mViewModel.setParams(mParams)
    }

    override fun onLongClick(position: Int, itemId: Long) {
        //如果是个人进来的
        if (mParams.isCenter=="1"){
            // Long clicks only arrive through the adapter built in getAdapter, where this fragment
            // is the listener.
            var bean= mAdapter!!.getItem(position)
            deleteDialog(bean)
        }
    }
    private fun deleteDialog(
        bean: Demand
    ) {
        QMUIDialog.MessageDialogBuilder(requireContext())
            .setTitle(getString(R.string.dialog_title_warm_tip))
            .setMessage(getString(R.string.dialog_confirm_delete_demand))
            .addAction(getString(R.string.action_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, getString(R.string.action_confirm), QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                showProgressDialog()
                // The item leaves the list only when deleteData emits, and that observer also
                // closes this progress dialog.
                mViewModel.delete(bean)
                dialog.dismiss()
            }
            .create(currentDialogStyle).show()
    }

    /**
     * Tells the base fragment which view model class to create.
     */
    override fun providerVMClass(): Class<DemandListViewModel> = DemandListViewModel::class.java
}
