/*
 * Drives paged list loading: refresh resets mPage to 1 and calls request(false), load-more calls
 * request(true) with mPage unchanged, and subclasses publish results through the LiveData fields.
 */
package com.milavel.base.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.ErrorBean

abstract class SBaseListViewModel<Model> : BaseViewModel() {
    var mPage = 1
    val refreshData = MutableLiveData<List<Model>>()
    val moreData = MutableLiveData<List<Model>>()
    val noMoreData = MutableLiveData<ErrorBean>()
    val completeData = MutableLiveData<ErrorBean>()
    val searchCount = MutableLiveData<Int>()  //搜索结果条数
    val startData = MutableLiveData<ErrorBean>()
    fun onRefreshing() {
        mPage = 1
        request(false)
    }

    fun onLoadMore() {
        request(true)
    }
    /**
     * The base class never increments mPage, so moving past page 1 is left to the implementation.
     */
    abstract fun request(isMore: Boolean)
}
