/*
 * Loads pages of collected AiBao items for the current flag and publishes them through the list
 * fields inherited from SBaseListViewModel. Each request sends the flag and page number as
 * multipart form fields on the IO dispatcher. It then routes the returned items to either the
 * refresh or the load-more stream and advances mPage.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute

import okhttp3.MultipartBody

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AiBaoCollectViewModel : SBaseListViewModel<AiBaoBean>() {


    /**
     * Sent as the flag form field, so setFlag must run before request for a new value to take
     * effect.
     */
    var mFlag = "0"

    fun setFlag(flag: String) {
        mFlag = flag
    }

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            // Logged-out users get an empty refresh list without any network call, and mPage is
            // left unchanged.
            if (!AccountHelper.isLogin()) {
                refreshData.value = emptyList()
                return@onLaunch
            }
            val apiResponse = withContext(Dispatchers.IO) {
                HRetrofit.service.aiBaoCollectList(MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("flag", mFlag)
                        .addFormDataPart("currentPage", "$mPage").build())

            }
            apiResponse.execute({
                // A load-more request posts to moreData so the page is appended, while a reload
                // posts to refreshData so the list is replaced.
                if (isMore) {
                    moreData.value = apiResponse.data
                } else {
                    refreshData.value = apiResponse.data
                }
                // A page shorter than 20 items means there is nothing more to load
                if (apiResponse.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                // mPage is not advanced in this block, so the next request asks for the same page
                // again.
                onFailure(apiResponse.msg, apiResponse.code, 0)
            })
        }
    }
}
