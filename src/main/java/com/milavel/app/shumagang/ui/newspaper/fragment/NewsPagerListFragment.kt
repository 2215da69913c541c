/*
 * Lists NewsPager items through BaseRecyclerFragment, with NewsPagerViewModel as its view model. A
 * date passed to setDateInfo is also handed to the view model. The adapter shows both a header and
 * a footer, and it asks this fragment to inflate the header, whose holder binds nothing.
 */
package com.milavel.app.shumagang.ui.newspaper.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.newspaper.adapter.NewsPagerAdapter
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPager
import com.milavel.app.shumagang.ui.newspaper.viewmodel.NewsPagerViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment

class NewsPagerListFragment : BaseRecyclerFragment<NewsPagerViewModel, NewsPager>(),
    BaseRecyclerAdapter.OnLoadingHeaderCallBack {

    var date: String = ""

    /**
     * Stores the date both here and in the view model; assigning date directly updates only this
     * copy.
     */
    fun setDateInfo(date: String) {
        this.date = date
        mViewModel.setDate(date)
    }

    override fun providerVMClass(): Class<NewsPagerViewModel>? {
        return NewsPagerViewModel::class.java
    }

    override fun getAdapter(): BaseRecyclerAdapter<NewsPager> {
        val newsAdapter = NewsPagerAdapter(mContext, BaseRecyclerAdapter.BOTH_HEADER_FOOTER)
        // Lets the adapter call back into onCreateHeaderHolder for its header row.
        newsAdapter.setOnLoadingHeaderCallBack(this)
        return newsAdapter
    }

    override fun onItemClick(model: NewsPager, position: Int) {

    }

    override fun login() {

    }

    override fun onCreateHeaderHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the view to parent itself.
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_newspager_head, parent, false)
        return ViewHolder(view)
    }

    override fun onBindHeaderHolder(holder: RecyclerView.ViewHolder?, position: Int) {
    }

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
