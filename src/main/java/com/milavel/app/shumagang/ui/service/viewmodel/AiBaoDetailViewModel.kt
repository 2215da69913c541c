/*
 * Fetches a detail record and submits a multipart form through the shared Retrofit service, then
 * hands results to LiveData observers. Each request runs inside onLaunch with a type tag, does its
 * network call on the IO dispatcher, and passes the response to execute, which runs either the
 * success branch or onFailure with the same tag.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class AiBaoDetailViewModel : BaseViewModel() {

    /**
     * Tags passed to both onLaunch and onFailure, so a failure can be matched to the request that
     * caused it.
     */
    companion object {
        const val TYPE_DETAIL = 1
        const val TYPE_ENTER = 2
    }

    val detailData = MutableLiveData<AiBaoBean>()
    val enterData = MutableLiveData<EmptyBean>()

    fun aiBaoDetail(id: String) {
        onLaunch(TYPE_DETAIL) {
            val response = withContext(Dispatchers.IO){
                // The form carries the id plus the account's userId and token, read when the call
                // is made.
                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("id", id)
                    .addFormDataPart("userId", AccountHelper.userId)
                    .addFormDataPart("token", AccountHelper.token)
                    .build()
                HRetrofit.service.aiBaoDetail(requestBody)
            }
            // After withContext returns, this runs back in the launching coroutine's context
            // rather than on the IO dispatcher.
            execute(response, success = {
                detailData.value = response.data
            }, failure = {
                onFailure(response.msg, response.code, TYPE_DETAIL)
            })
        }
    }

    /**
     * The caller builds the entire multipart body; unlike aiBaoDetail, no account fields are added
     * here.
     */
    fun enterCompany(file:MultipartBody){
        onLaunch(TYPE_ENTER){
            val response = withContext(Dispatchers.IO){
                HRetrofit.service.enterCompany(file)
            }
            execute(response, success = {
                enterData.value = response.data
            },failure = {
                onFailure(response.msg, response.code, TYPE_ENTER)
            })
        }
    }
}
