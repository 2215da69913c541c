/*
 * Loads a paged, filtered list of Technology items and deletes single items, publishing results
 * through the inherited LiveData fields plus deleteData. setParams must be called before the first
 * request, because request reads mParams with !!. Each network call runs on Dispatchers.IO inside
 * onLaunch, tagged TYPE_DEFAULT or TYPE_DELETE so failures can be told apart.
 */
package com.milavel.app.shumagang.ui.chuangbo.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.chuangbo.bean.Technology
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class TechnologyListViewModel: SBaseListViewModel<Technology>() {

    companion object {
        /**
         * Tags delete launches and their failures, separate from TYPE_DEFAULT used for list loads.
         */
        const val TYPE_DELETE = 1
    }

    /**
     * Null until the first setParams call; request throws if it runs before then.
     */
    var mParams: Params? = null
    /**
     * Set to the deleted item only after the server reports success, so observers can drop it from
     * the shown list.
     */
    val deleteData = MutableLiveData<Technology>()

    fun setParams(params: Params) {
        // Only reload when previously set params actually change
        val isChange = mParams != null && mParams != params
        mParams = params
        // The first call never refreshes, and Params equal by data-class value over all seven
        // fields don't either.
        if (isChange) onRefreshing()
    }

    fun delete(data: Technology) {
        onLaunch(TYPE_DELETE) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.deleteTechnology(data.id)
            }
            response.execute({
                deleteData.value = data
            }) {
                // Failures are reported with TYPE_DELETE so observers can tell a failed delete
                // from a failed list load, which uses TYPE_DEFAULT.
                onFailure(response.msg, response.code, TYPE_DELETE)
            }
        }
    }

    override fun request(isMore: Boolean) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                // Every filter goes as a multipart form field; search is sent as "title" and
                // currentPage carries mPage as text.
                HRetrofit.service.getTechnologyList(
                    MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("businessId", mParams!!.businessId)
                        .addFormDataPart("typeId", mParams!!.typeId)
                        .addFormDataPart("maturityId", mParams!!.maturityId)
                        .addFormDataPart("sourceId", mParams!!.sourceId)
                        .addFormDataPart("isCenter", mParams!!.isCenter)
                        .addFormDataPart("title", mParams!!.search)
                        .addFormDataPart("cid", mParams!!.cid)
                        .addFormDataPart("currentPage", mPage.toString())
                        .build()
                )
            }
            response.execute({
                if (isMore) moreData.value = response.data
                else refreshData.value = response.data

                // A page under 20 items marks the end; 12 items sets noMoreData, while exactly 20
                // allows another load that may come back empty.
                if (response.data.size < 20) noMoreData.value = ErrorBean(0, 0)

                // mPage advances only on success, so a failed load asks for the same page again.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }) {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
        }
    }

    data class Params(
        var businessId: String,
        var typeId: String,
        var maturityId: String,
        var sourceId: String,
        var cid: String = "",
        var isCenter: String = "0",
        var search: String = ""
    )
}
