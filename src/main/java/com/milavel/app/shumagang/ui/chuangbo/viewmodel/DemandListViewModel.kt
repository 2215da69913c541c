/*
 * Loads a paged, filtered list of demands and deletes single demands. Each list request sends the
 * current Params and page number as a multipart form on the IO dispatcher. Results reach observers
 * through LiveData: refresh or more-data pages, a no-more-data signal, a completion signal, and
 * deleteData for removed items. setParams must be called before the first request, since the form
 * reads mParams unconditionally.
 */
package com.milavel.app.shumagang.ui.chuangbo.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.chuangbo.bean.Demand
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class DemandListViewModel : SBaseListViewModel<Demand>() {

    var mParams: Params? = null

    val deleteData = MutableLiveData<Demand>()

    /**
     * The first call only stores the params. Later calls refresh only when the new params differ
     * by data-class equality, so passing equal params again does not reload.
     */
    fun setParams(params: Params) {
        val old = mParams
        mParams = params
        if (old != null && old != params) {
            onRefreshing()
        }
    }

    /**
     * Deletion reports under TYPE_DELETE so failures can be told apart from list loads, which use
     * TYPE_DEFAULT.
     */
    fun delete(data: Demand) = onLaunch(TYPE_DELETE) {

        val response = withContext(Dispatchers.IO) {
            HRetrofit.service.deleteDemand(data.id)
        }

        response.execute({
            deleteData.value = data
        }, {
            onFailure(response.msg, response.code, TYPE_DELETE)
        })
    }

    override fun request(isMore: Boolean) = onLaunch(TYPE_DEFAULT) {

        val response = withContext(Dispatchers.IO) {

            val builder =
                MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("province", mParams!!.province)
                    .addFormDataPart("typeId", mParams!!.typeId)
                    .addFormDataPart("city", mParams!!.city)
                    .addFormDataPart("isCenter", mParams!!.isCenter)
                    .addFormDataPart("title", mParams!!.search)
                    .addFormDataPart("currentPage", mPage.toString())
            HRetrofit.service.getDemandList(builder.build())
        }

        response.execute({
            // isMore selects the target stream, so observers can append a page or replace the
            // list.
            if (isMore) {
                moreData.value = response.data
            } else {
                refreshData.value = response.data
            }
            // a page shorter than 20 items is the last one
            if (response.data.size < 20) {
                noMoreData.value = ErrorBean(0, 0)
            }
            // The page advances after every successful load, even a short last page. For example,
            // a page of 15 items signals no more data and still increments mPage.
            mPage++
            completeData.value = ErrorBean(0, 0)
        }, {
            onFailure(response.msg, response.code, TYPE_DEFAULT)
        })
    }

    companion object {
        const val TYPE_DELETE = 1
    }

    /**
     * Equality over all five fields decides whether setParams triggers a refresh.
     */
    data class Params(
        var typeId: String,
        var province: String,
        var city: String,
        var isCenter: String = "0",
        var search: String = ""
    )

}
