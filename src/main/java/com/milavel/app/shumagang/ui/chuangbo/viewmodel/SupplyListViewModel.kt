/*
 * Loads a paged supply list through HRetrofit, sending the current Params and page as multipart
 * form fields on the IO dispatcher. setParams must run before the first request, because request
 * reads mParams with !!. Results go to refreshData or moreData, and mPage advances after each
 * successful load.
 */
package com.milavel.app.shumagang.ui.chuangbo.viewmodel

import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.chuangbo.bean.Supply
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

//供应列表
class SupplyListViewModel : SBaseListViewModel<Supply>() {

    private var mParams: Params? = null

    fun setParams(params: Params) {
        // Data class equality compares all five fields, so only an actual change to already-set
        // params triggers onRefreshing; the first call just stores them.
        val changed = mParams != null && mParams != params
        mParams = params
        if (changed) onRefreshing()
    }

    override fun request(isMore: Boolean) {
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.getSupplyList(
                    MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("province", mParams!!.province)
                        .addFormDataPart("typeId", mParams!!.typeId)
                        .addFormDataPart("city", mParams!!.city)
                        .addFormDataPart("businessId", mParams!!.businessId)
                        .addFormDataPart("title", mParams!!.search)
                        .addFormDataPart("currentPage", mPage.toString())
                        .build()
                )
            }
            execute(result, {
                if (isMore) moreData.value = result.data
                else refreshData.value = result.data
                // fewer than a full page means the list is exhausted
                if (result.data.size < 20) noMoreData.value = ErrorBean(0, 0)
                // Incremented only on success, so a failed load asks for the same page again; if
                // mPage is 1, the next request sends 2.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(result.msg, result.code, TYPE_DEFAULT)
            })
        }
    }

    data class Params(
        var typeId: String,
        var province: String,
        var city: String,
        var businessId: String,
        var search: String = "",
    )
}
