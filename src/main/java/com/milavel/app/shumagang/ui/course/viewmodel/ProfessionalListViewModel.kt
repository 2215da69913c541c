/*
 * Serves locally stored CommonType rows with flag "11" as a paged list through the shared list
 * view model's refresh and load-more LiveData. Each request reads the full set on the IO
 * dispatcher, slices out the page for mPage, and wraps it in an ApiResponse so execute handles it
 * like a network reply. With mPage 1 the slice is rows 0–19, and with mPage 3 it is rows 40–59.
 */
package com.milavel.app.shumagang.ui.course.viewmodel

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.room.CommonTypeDao
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @describe 专业分类逻辑
 */
class ProfessionalListViewModel : SBaseListViewModel<CommonType>() {

    /**
     * Opened on first use, from the application context.
     */
    private val dao: CommonTypeDao by lazy {
        AppDatabase.getInstance(SmgApp.instance).typeDao()
    }

    override fun request(isMore: Boolean) {
        onLaunch(TYPE_DEFAULT) {
            // The Room query runs on the IO dispatcher; its page of 20 is wrapped as a code-200
            // response so it goes through the same execute path as network results.
            val request = withContext(Dispatchers.IO) {
                ApiResponse(
                    200,
                    SmgApp.instance.getString(R.string.msg_load_all),
                    dao.getTypesByFlag("11").drop((mPage - 1) * 20).take(20)
                )
            }
            // The success branch publishes the page; the failure branch passes the response's msg
            // and code to onFailure.
            execute(request, {
                if (isMore) {
                    moreData.value = request.data
                } else {
                    refreshData.value = request.data
                }
                // A short page marks the end. For example, 45 rows give pages of 20, 20 and 5, and
                // only the third sets noMoreData.
                if (request.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // Advanced after every successful load, so the next call reads the following
                // slice.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }) {
                onFailure(request.msg, request.code, TYPE_DEFAULT)
            }
        }
    }


}
