/*
 * Uploads a multipart body through commitSee and publishes the returned EmptyBean to resultData as
 * the success signal; a failed response goes to onFailure with its message and code.
 */
package com.milavel.app.shumagang.ui.merchant.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class MerchantSeeViewModel : BaseViewModel() {

    val resultData = MutableLiveData<EmptyBean>()

    fun commit(file: MultipartBody) {
        onLaunch(TYPE_DEFAULT) {
            // The upload runs on the IO pool, and resultData is set only after it returns, on the
            // launching dispatcher, since LiveData's value setter needs the main thread.
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.commitSee(file)
            }
            response.execute(success = {
                resultData.value = response.data
            }, failure = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

}
