/*
 * Shows the saved search history until a query is submitted, then shows the one list fragment
 * picked by the "param" index and passes the query to it. initBundle must run before initWidget,
 * because mIndex decides which fragment is created and later which fragment search() reaches.
 * search() sends the query to that fragment, saves it through the Room DAO, hides the keyboard
 * and, after a delay, swaps the history panel for the results container. History is read once on
 * the IO dispatcher into a four-column grid, and tapping an entry runs search() again with that
 * value.
 */
package com.milavel.app.shumagang.main

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.main.adapter.SearchHistoryAdapter
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.Search
import com.milavel.app.shumagang.ui.chuangbo.fragment.DemandListFragment
import com.milavel.app.shumagang.ui.chuangbo.fragment.SolutionListFragment
import com.milavel.app.shumagang.ui.chuangbo.fragment.SupplyListFragment
import com.milavel.app.shumagang.ui.chuangbo.fragment.TechnologyListFragment
import com.milavel.app.shumagang.ui.news.fragment.NewsHomeListFragment
import com.milavel.base.basic.BaseActivity
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.SimpleToast
import com.milavel.base.utils.KeyboardUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 描述:      搜索
 */
class SearchActivity : BaseActivity() {
    /**
     * Built on first access, which happens inside the IO blocks of add, clear or
     * setSearchHistoryRv.
     */
    val dao by lazy { AppDatabase.getInstance(SmgApp.getInstance()).searchDao() }
    /**
     * Stays 0 when the bundle is null, so solutions are the default.
     */
    private var mIndex = 0 //0、解决方案  1、技术  2、需求 3、供应  4、要闻

    /**
     * Only the field matching mIndex is ever assigned; the others stay null for the life of the
     * activity.
     */
    private var mSolutionListFragment: SolutionListFragment? = null
    private var mTechnologyListFragment: TechnologyListFragment? = null
    private var mSupplyListFragment: SupplyListFragment? = null
    private var mDemandListFragment: DemandListFragment? = null

    private var mNewsListFragment: NewsHomeListFragment? = null //要闻

    override fun initBundle(bundle: Bundle?): Boolean {
        // Bundle.getInt gives 0 for a missing key, so a bundle without "param" also selects index
        // 0.
        bundle?.getInt("param")?.let { mIndex = it }
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int = R.layout.activity_search

    override fun initWidget() {
        super.initWidget()

        findViewById<ImageView>(R.id.bt_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            findViewById<EditText>(R.id.search_view).setText(null)
        }

        findViewById<TextView>(R.id.deleteHistory).setOnClickListener {
            QMUIDialog.MessageDialogBuilder(this)
                    .setMessage(getString(R.string.msg_confirm_clear_search_history))
                    .setTitle(getString(R.string.dialog_title_tip))
                    .addAction(getString(R.string.action_wrong_click)) { dialog, _ -> dialog.dismiss() }
                    .addAction(0, getString(R.string.action_delete), QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                        launch {
                            clear()
                        }
                        dialog.dismiss()
                    }
                    .create(currentDialogStyle)
                    .show()
        }

        // The history panel starts visible and the results container hidden until the first
        // search.
        findViewById<ConstraintLayout>(R.id.searchHistoryLayout).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fragment_container).visibility = View.GONE

        // An index outside 0 to 4 adds no fragment, and search() then reaches none.
        when (mIndex) {
            0 -> {
                mSolutionListFragment= SolutionListFragment()
                addFragment(R.id.fragment_container, mSolutionListFragment!!)
            }

            1 -> {
                mTechnologyListFragment = TechnologyListFragment.newInstance("")
                addFragment(R.id.fragment_container, mTechnologyListFragment!!)
            }

            2 -> {
                mDemandListFragment = DemandListFragment.newInstance()
                addFragment(R.id.fragment_container, mDemandListFragment!!)
            }

            3 -> {
                mSupplyListFragment = SupplyListFragment.newInstance()
                addFragment(R.id.fragment_container, mSupplyListFragment!!)
            }

            4 -> {
                mNewsListFragment = NewsHomeListFragment.newInstance("")
                addFragment(R.id.fragment_container, mNewsListFragment!!)
            }
        }

        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            // The text is trimmed first, so input made only of spaces counts as empty and shows
            // the toast.
            val str = findViewById<EditText>(R.id.search_view).text.toString().trim()
            if (TextUtils.isEmpty(str)) {
                SimpleToast.show(getString(R.string.msg_please_input_search_content))
                return@setOnClickListener
            }
            search(str)
        }
        findViewById<EditText>(R.id.search_view).setOnEditorActionListener { _, actionId, event ->
            val str = findViewById<EditText>(R.id.search_view).text.toString().trim()
            if (TextUtils.isEmpty(str)) {
                SimpleToast.show(getString(R.string.msg_please_input_search_content))
                // Returning true consumes the editor action even when nothing is searched.
                return@setOnEditorActionListener true
            }

            when {
                actionId == EditorInfo.IME_ACTION_SEARCH -> {
                    search(str)
                    true
                }

                event != null && event.keyCode == KeyEvent.KEYCODE_ENTER -> {
                    // Enter comes as a down and an up event; only the down one searches.
                    if (event.action == KeyEvent.ACTION_DOWN) search(str)
                    true
                }

                else -> {
                    // Other actions are not consumed, so the default handling still applies.
                    false
                }
            }
        }

        launch {
            setSearchHistoryRv()
        }
    }

    /**
     * The safe calls mean an index with no created fragment only records the query and switches
     * panels.
     */
    private fun search(query: String) {
        when (mIndex) {
            0 -> {
                mSolutionListFragment?.setSearch(query)
            }

            1 -> {
                mTechnologyListFragment?.setSearch(query)
            }

            2 -> {
                mDemandListFragment?.setSearch(query)
            }

            3 -> {
                mSupplyListFragment?.setSearch(query)
            }

            4 -> {
                mNewsListFragment?.setSearch(query)
            }
        }
        // The insert is not awaited, so the switch and keyboard hiding go ahead while it is still
        // writing.
        launch {
            add(query)
        }

        KeyboardUtils.hide(this)

        // For example, a search at time t hides the keyboard at once, but the history stays on
        // screen until t plus 1000 ms.
        findViewById<FrameLayout>(R.id.fragment_container).postDelayed({
            findViewById<FrameLayout>(R.id.fragment_container).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.searchHistoryLayout).visibility = View.GONE
        }, 1000)
    }

    /**
     * The DAO runs on IO, and the view access afterwards happens back on the caller's context.
     * Re-running search() with the current text also switches to the results panel. If the field
     * is empty, the fragment gets an empty query and add() stores nothing.
     */
    private suspend fun clear() {
        withContext(Dispatchers.IO) {
            dao.deleteAll()
        }
        search(findViewById<EditText>(R.id.search_view).text.toString().trim())
    }

    private suspend fun add(query: String) {
        // Empty queries are never written to history.
        if (query.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                dao.insert(Search(query))
            }
        }
    }

    private suspend fun setSearchHistoryRv() {
        // The query runs on IO, and the RecyclerView setup continues on the caller's context once
        // the list comes back.
        val list = withContext(Dispatchers.IO) {
            dao.getAll()
        }
        findViewById<RecyclerView>(R.id.searchHistoryRv).apply {
            layoutManager = GridLayoutManager(this@SearchActivity, 4)
            adapter = SearchHistoryAdapter(this@SearchActivity).apply {
                // The click position indexes the same list passed to addAll, so a tap on position
                // 2 searches list[2].value.
                setOnItemClickListener { position, _ ->
                    val value = list[position].value
                    this@SearchActivity.findViewById<EditText>(R.id.search_view).setText(Editable.Factory.getInstance().newEditable(value))
                    // This puts the cursor after the last character of the inserted value.
                    this@SearchActivity.findViewById<EditText>(R.id.search_view).setSelection(value.length)
                    search(value)
                }
                addAll(list)
            }
        }
    }

}
