/*
 * Fetches one merchant's detail by id and publishes it through detailData; a failed response is
 * passed to onFailure with its message and code instead.
 */
package com.milavel.app.shumagang.ui.merchant.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.merchant.bean.MerchantDetail
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MerchantDetailViewModel : BaseViewModel() {

    companion object

    val detailData = MutableLiveData<MerchantDetail>()

    fun getDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            // The request runs on the IO pool, then resumes on onLaunch's dispatcher, which must
            // be the main thread because detailData.value is set directly.
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getMerchantDetail(id)
            }
            response.execute(success = {
                detailData.value = response.data
            }, failure = {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

}
