/*
 * Fetches one supply record by id. The call runs on the IO dispatcher; the success block publishes
 * the response data to detailData for the screen to observe, and the failure block passes its
 * message and code to onFailure under TYPE_DEFAULT.
 */
package com.milavel.app.shumagang.ui.chuangbo.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.chuangbo.bean.SupplyDetail
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SupplyDetailViewModel : BaseViewModel() {
    val detailData = MutableLiveData<SupplyDetail>()

    fun getDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getSupplyDetail(id)
            }
            execute(response, {
                detailData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }
}
