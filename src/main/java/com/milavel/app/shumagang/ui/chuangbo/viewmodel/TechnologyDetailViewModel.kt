package com.milavel.app.shumagang.ui.chuangbo.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.chuangbo.bean.TechnologyDetail
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TechnologyDetailViewModel : BaseViewModel() {
    val detailData = MutableLiveData<TechnologyDetail>()

    /**
     * Runs the request off the main thread and publishes the result to detailData, or reports the
     * failure with tag TYPE_DEFAULT.
     */
    fun getDetail(id: String) {
        onLaunch(TYPE_DEFAULT) {
            // The request runs on the IO dispatcher; execution then resumes in onLaunch's context,
            // where detailData.value is assigned.
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getTechnologyDetail(id)
            }
            execute(response,
                {
                    detailData.value = response.data
                },
                {
                    onFailure(response.msg, response.code, TYPE_DEFAULT)
                }
            )
        }
    }
}
