/*
 * Shows draft items in a three-column grid with a header row whose count is always set to "0".
 * While the fragment is resumed, a self-restarting one-second timer calls updateTime. That method
 * counts down each item that has an empty video URL. When an item's counter reaches 1, it asks the
 * view model for the URL and refreshes that row. Through the adapter's view-click listener, the
 * "delete" action removes a draft after the view model confirms, and any other action opens
 * AiBaoDraftsDetailActivity.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.activity.AiBaoDraftsDetailActivity
import com.milavel.app.shumagang.ui.service.adapter.AiBaoDraftsAdapter
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

class ServiceAiBaoDraftsFragment : BaseRecyclerFragment<AiBaoViewModel, AiBaoBean>(),
    BaseRecyclerAdapter.OnLoadingHeaderCallBack {
    /**
     * Set in getAdapter, so the drafts-specific calls (setOnViewClickListener, getItems,
     * updateItem) can be made on the concrete type.
     */
    private var adapter: AiBaoDraftsAdapter? = null
    /**
     * Created in onResume and cancelled in onPause, so the countdown runs only while the fragment
     * is visible.
     */
    private var mTimer: CountDownTimer? = null

    override fun getAdapter(): BaseRecyclerAdapter<AiBaoBean> {
        adapter = AiBaoDraftsAdapter(mContext, BaseRecyclerAdapter.ONLY_FOOTER)
        return adapter!!
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireContext(), 3)
    }

    override fun login() {}

    override fun onItemClick(model: AiBaoBean, position: Int) {

    }

    override fun onResume() {
        super.onResume()
        // Reloads the data on every resume, before a new timer starts.
        initData()
        //倒计时处理
        mTimer = object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateTime()
            }

            override fun onFinish() {
                start()
            }
        }.start()
    }

    override fun onPause() {
        super.onPause()
        mTimer?.cancel()
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        setBgColor(R.color.backg)

        adapter?.setOnViewClickListener { action, position, model ->
            if (action == "delete") {
                // The grid cell is removed only in the success callback, at the position reported
                // by the click.
                mViewModel.delete(model.id.toString()) {
                    adapter?.removeItem(position)
                }
            } else {
                startModuleActivity<AiBaoDraftsDetailActivity>(model.id)
            }
        }
    }

    fun updateTime() {
        val listTask = adapter?.getItems()
        val currentTaskList = listTask?.filter {
            // When vedioUrl is null, the comparison gives null rather than true, so only items
            // with an empty-string URL count down; a null time is treated as 0 and skipped.
            it.vedioUrl?.isEmpty() == true && (it.time ?: 0L) > 0
        }
        if (currentTaskList?.isNotEmpty() == true) {
            currentTaskList.forEach { taskDTO ->
                taskDTO.time?.let {
                    taskDTO.time = it - 1
                    // Searches the whole item list again for each counted item to find the index
                    // used for notifyItemChanged and updateItem.
                    val indexItem = listTask!!.indexOf(taskDTO)
                    // Passes the tvProgress id as a payload, so the adapter can rebind only the
                    // progress text instead of the whole cell.
                    adapter?.notifyItemChanged(
                        indexItem,
                        com.aibaotong.app.R.id.tvProgress
                    )

                    // Fires once per item: a time of 2 becomes 1 and triggers the request, and the
                    // next tick takes it to 0, after which the filter drops the item.
                    if (taskDTO.time == 1L) {
                        mViewModel.update(taskDTO.taskId.toString()) { url ->
                            taskDTO.vedioUrl = url
                            // Stores the returned URL on the item and rebinds the full cell at the
                            // index found before the request.
                            adapter?.updateItem(indexItem)
                        }
                    }
                }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Runs only when isInitialized() is true, and passes fixed arguments to setIsCenter.
        if (isInitialized()) mViewModel.setIsCenter("1", "2", "", "")
    }

    override fun providerVMClass(): Class<AiBaoViewModel>? {
        return AiBaoViewModel::class.java
    }

    //头部
    override fun onCreateHeaderHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflates with attachToRoot false because RecyclerView attaches header views itself.
        return ViewHolder(
            LayoutInflater.from(
                context
            ).inflate(R.layout.item_service_aibao_me_head, parent, false)
        )
    }

    override fun onBindHeaderHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = (holder as ViewHolder).itemView
        val tvCount: TextView = view.findViewById(R.id.tvCount)
        // The header count is always set to "0"; nothing in this fragment updates it.
        tvCount.text = "0"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
