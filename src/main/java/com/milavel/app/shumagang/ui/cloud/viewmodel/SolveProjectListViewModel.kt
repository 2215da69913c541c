/*
 * Fetches pages of solution-project plans filtered by typeId and cid, posting each request as a
 * multipart form and routing the results into the base list LiveData. setParams must run before
 * the first request, because request reads mParams with non-null assertions. A change to different
 * params triggers a refresh. Each successful page advances mPage, and a short page marks the end
 * of the list.
 */
package com.milavel.app.shumagang.ui.cloud.viewmodel

import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.cloud.bean.Plans
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class SolveProjectListViewModel : SBaseListViewModel<Plans>() {

    var mParams: Params? = null

    fun setParams(params: Params) {
        // The first assignment never refreshes. Only replacing existing params with unequal ones
        // does, and Params compares by value as a data class.
        val isDiff = mParams != null && mParams != params
        mParams = params
        if (isDiff) {
            onRefreshing()
        }
    }

    override fun request(isMore: Boolean) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getSolveProjectList(
                    MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("typeId", mParams!!.typeId)
                        .addFormDataPart("cid", mParams!!.cid)
                        .addFormDataPart("currentPage", mPage.toString())
                        .build()
                )
            }
            execute(response, {
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // Fewer than a full page means the list has ended
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // The page counter advances only on success, so a failed load asks for the same
                // page again.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }) {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
        }
    }

    data class Params(var typeId: String, var cid: String)
}
