/*
 * Loads the detail of one solution project by id and publishes it to observers through detailData.
 */
package com.milavel.app.shumagang.ui.cloud.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.cloud.bean.SolveProjectDetail
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SolveProjectDetailViewModel : BaseViewModel() {

    val detailData = MutableLiveData<SolveProjectDetail>()

    fun getDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            // The network call runs on the IO dispatcher, and the result is handled only after
            // control returns to the launching coroutine.
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getSolveProjectDetail(id)
            }
            // On a failed response, detailData keeps its previous value and the message and code
            // are passed to onFailure.
            execute(response, {
                detailData.value = response.data
            }) {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
        }
    }
}
