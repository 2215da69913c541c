/*
 * Shows a bottom dialog for editing the user's followed news channels as two lists: "my" channels,
 * stored through the Room DAO, and "more" channels, which are the entries of mTypes not already in
 * "my". Each change runs the DAO on an IO coroutine, reads the whole table back, then rebuilds
 * both adapters on the main thread through adapterData. Taps on either list do something only
 * after the edit button has switched isEdit on. A second press on that button hands the "my" list
 * to the callback and closes the dialog.
 */
package com.milavel.app.shumagang.ui.news.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.NewsChannel
import com.milavel.app.shumagang.room.NewsChannelDao
import com.milavel.app.shumagang.ui.news.adapter.NewsChannelMoreAdapter
import com.milavel.app.shumagang.ui.news.adapter.NewsChannelMyAdapter
import com.milavel.base.bean.MARKET_CHECKED
import com.milavel.base.view.BottomDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * mTypes is the full set of channels to offer, and coroutines run in lifecycleOwner's scope, so
 * they are tied to that owner rather than to the dialog.
 */
class NewsChannelDialog(
    context: Context,
    private val mTypes: List<NewsChannel>,
    private val lifecycleOwner: LifecycleOwner,
    private val callback: (List<NewsChannel>) -> Unit
) :
    BottomDialog(context, true) {

    private val dao: NewsChannelDao by lazy {
        AppDatabase.getInstance(SmgApp.getInstance()).newsChannelDao()
    }

    private val adapterMy by lazy {
        NewsChannelMyAdapter(this@NewsChannelDialog.context)
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_channel_edit, null)
        setContentView(view)
        view.findViewById<View>(com.aibaotong.app.R.id.ivClose).setOnClickListener { dismiss() }
        val tvEdit = view.findViewById<TextView>(com.aibaotong.app.R.id.tvEdit)

        // Local flag captured by every listener below; while false, item taps are ignored.
        var isEdit = false

        view.findViewById<RecyclerView>(R.id.recyclerMy).adapter = adapterMy

        val recyclerMore = view.findViewById<RecyclerView>(R.id.recyclerMore)
        val adapterMore = NewsChannelMoreAdapter(this.context)
        recyclerMore.adapter = adapterMore

        // Reads on IO, then switches to Main because adapters must be updated on the UI thread.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val myUserTypes = dao.getAll()
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                adapterData(context, this@NewsChannelDialog, adapterMore, myUserTypes)
            }
        }

        adapterMy.setOnItemViewClickListener(object : NewsChannelMyAdapter.OnItemViewClickListener {
            override fun onItemClick(position: Int, item: NewsChannel) {
                if (isEdit) {
                    //删除到下面
                    lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        // After the delete, the whole table is read again, so the removed channel
                        // drops out of "my" and reappears in "more" when adapterData rebuilds both
                        // lists.
                        dao.deleteById(item.id)

                        val myUserTypes = dao.getAll()
                        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            adapterData(context, this@NewsChannelDialog, adapterMore, myUserTypes)
                        }
                    }
                }
            }
        })
        adapterMore.setOnItemClickListener { position, id ->
            //添加到上面
            if (isEdit) {
                lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    // Inserts the tapped "more" entry, and the following reload moves it into the
                    // "my" list.
                    dao.insert(adapterMore.getItem(position) as NewsChannel)

                    val myUserTypes = dao.getAll()
                    lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        adapterData(context, this@NewsChannelDialog, adapterMore, myUserTypes)
                    }
                }
            }
        }
        tvEdit.setOnClickListener {
            // First press enters edit mode and relabels the button; the second commits and closes.
            if (!isEdit) {
                isEdit = true
                tvEdit.text = context.getString(R.string.action_complete)
                adapterMy.setIsEditInfo(true)
                adapterMore.setIsEditInfo(true)
            } else {
                isEdit = false
                tvEdit.text = context.getString(R.string.action_edit)
                adapterMy.setIsEditInfo(false)
                // Passes whatever the "my" adapter holds at this moment.
                callback(adapterMy.items)
                dismiss()
            }
        }
    }

    companion object {
        /**
         * Lives in the companion, so it receives the dialog explicitly to reach adapterMy and
         * mTypes.
         */
        private fun adapterData(
            context: Context,
            dialog: NewsChannelDialog,
            adapterMore: NewsChannelMoreAdapter,
            list: List<NewsChannel>
        ) {
            val myUserTypes: MutableList<NewsChannel> = ArrayList()
            val channelRecommended = context.getString(R.string.channel_recommended)
            // A fixed "recommended" entry with id "-1" always heads the "my" list; for example,
            // stored [A, B] gives [recommended, A, B].
            myUserTypes.add(NewsChannel("-1", "", channelRecommended))
            if (MARKET_CHECKED) {
                myUserTypes.addAll(list)
            } else {
                myUserTypes.addAll(list)
            }
            dialog.adapterMy.resetItem(myUserTypes)

            val userTypes: MutableList<NewsChannel> = ArrayList()
            for (type in dialog.mTypes) {
                // Depends on NewsChannel equality; for example, mTypes [A, B, C] with "my"
                // [recommended, A] leaves [B, C] for "more".
                if (!myUserTypes.contains(type)) {
                    userTypes.add(type)
                }
            }
            adapterMore.resetItem(userTypes)
        }
    }
}
