/*
 * Fetches one demand's detail by id on the IO dispatcher and publishes it through detailData, or
 * reports the failure through onFailure.
 */
package com.milavel.app.shumagang.ui.chuangbo.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.chuangbo.bean.DemandDetail
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DemandDetailViewModel : BaseViewModel() {

    val detailData = MutableLiveData<DemandDetail>()

    fun getDetail(id: String) {
        // Request code TYPE_DEFAULT is passed again to onFailure so the failure is reported against the same
        // request.
        onLaunch(TYPE_DEFAULT) {
            // The network call runs on the IO dispatcher; the coroutine resumes afterwards to
            // handle the response.
            val resp = withContext(Dispatchers.IO) {
                HRetrofit.service.getDemandDetail(id)
            }
            resp.execute({
                // Observers of detailData receive the response data only on the execute success
                // branch.
                detailData.value = resp.data
            }) {
                onFailure(resp.msg, resp.code, TYPE_DEFAULT)
            }
        }
    }
}
