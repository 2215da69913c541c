/*
 * Loads pages of news items for a chosen date, and separately the list of dates that have updates,
 * publishing both through LiveData. request fetches one page on the IO dispatcher, sends it to
 * refresh or more data, and advances the page counter only on success. newsPagerDate fills
 * dateData on its own, with failures tagged TYPE_DATE.
 */
package com.milavel.app.shumagang.ui.newspaper.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPager
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NewsPagerViewModel : SBaseListViewModel<NewsPager>() {

    companion object {
        /**
         * 获取更新日期列表
         */
        const val TYPE_DATE = 1
    }

    /**
     * 当前日期
     */
    private var date: String = ""

    /**
     * Every later page request reads this date, so it must be set before refreshing.
     */
    fun setDate(date: String) {
        this.date = date
        onRefreshing()
    }

    /**
     * 更新日期列表
     */
    val dateData = MutableLiveData<List<String>>()

    override fun request(isMore: Boolean) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) { HRetrofit.service.newsPager(date, "$mPage") }
            response.execute({
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // A page shorter than 20 items is treated as the last one: 12 items signals no
                // more data, while exactly 20 does not.
                if (response.data.size < 20) {
                    //加载完成
                    noMoreData.value = ErrorBean(0, 0)
                }
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }


    /**
     * 获取日期
     */
    fun newsPagerDate(typeName: String) {
        onLaunch(TYPE_DATE) {
            val response = withContext(Dispatchers.IO) { HRetrofit.service.newsPagerDate(typeName) }
            response.execute({
                // Keeps only the last two characters of each addTime, so addTime must be at least
                // two characters long.
                dateData.value = response.data.map {dateBean ->
                    dateBean.addTime.substring(dateBean.addTime.length - 2) }
            }, {
                // The TYPE_DATE tag separates date-list failures from list failures, which use tag
                // TYPE_DEFAULT.
                onFailure(response.msg, response.code, TYPE_DATE)
            })
        }
    }



}
