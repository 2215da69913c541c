/*
 * Shows AiBaoBean items in a three-column grid through AiBaoMeAdapter, which has a footer only,
 * with AiBaoViewModel supplying the data. uid and isCenter are read from the fragment arguments
 * each time they are accessed. startObserve passes them to the view model. onResume calls initData
 * again on every resume. A tap on an item opens AiBaoDetailActivity with the item id and a flag
 * taken from uid.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.activity.AiBaoDetailActivity
import com.milavel.app.shumagang.ui.service.adapter.AiBaoMeAdapter
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

class ServiceAiBaoMeFragment : BaseRecyclerFragment<AiBaoViewModel, AiBaoBean>(), BaseRecyclerAdapter.OnLoadingHeaderCallBack {
    /**
     * The getter reads the bundle on every access. A missing arguments bundle or a missing key
     * gives "" instead of null, so the isEmpty check in onItemClick never sees null.
     */
    val uid: String get() = arguments?.getString("uid") ?: ""
    val isCenter: String get() = arguments?.getString("isCenter") ?: ""

    override fun getAdapter(): BaseRecyclerAdapter<AiBaoBean> = AiBaoMeAdapter(mContext, type = BaseRecyclerAdapter.ONLY_FOOTER)

    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(requireContext(), 3)

    /**
     * initData is called on every resume, not only on first creation, so it runs again after
     * returning from AiBaoDetailActivity.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        setBgColor(R.color.backg)
    }

    override fun startObserve() {
        super.startObserve()
        // The view model is asked only when isInitialized() returns true. isCenter and uid are
        // passed as stored, next to the fixed "1" and "".
        if (isInitialized()) mViewModel.setIsCenter(isCenter, "1", "", uid)
    }

    override fun onItemClick(model: AiBaoBean, position: Int) {
        // Example: an item with id 42 and an empty uid gives param "42,1". With uid "7" it gives
        // "42,0".
        val context = requireContext()
        // second part is 1 when no uid is set, otherwise 0
        context.startActivity(Intent(context, AiBaoDetailActivity::class.java).putExtra("param", "${model.id},${if (uid.isEmpty()) 1 else 0}"))
    }

    /**
     * Passing false inflates the header with the parent's layout params but leaves attaching it to
     * the RecyclerView.
     */
    override fun onCreateHeaderHolder(parent: ViewGroup): RecyclerView.ViewHolder = ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_service_aibao_me_head, parent, false))

    override fun onBindHeaderHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).itemView.findViewById<TextView>(R.id.tvCount).text = "0"
    }

    override fun login() {}

    override fun providerVMClass(): Class<AiBaoViewModel> = AiBaoViewModel::class.java

    companion object {
        /**
         * Values are kept in arguments, so a fragment recreated by the system keeps both.
         */
        fun newInstance(isCenter:String, uid: String): Fragment = ServiceAiBaoMeFragment().apply {
            arguments = bundleOf("isCenter" to isCenter, "uid" to uid)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
