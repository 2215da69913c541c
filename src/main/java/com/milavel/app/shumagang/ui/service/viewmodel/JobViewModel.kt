package com.milavel.app.shumagang.ui.service.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.course.bean.Job
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * 岗位的信息
 */
class JobViewModel : BaseViewModel() {

    val detailData = MutableLiveData<Job>()
    val enterData = MutableLiveData<EmptyBean>()

    fun jobDetail(id: String) {
        onLaunch(TYPE_DETAIL) {
            val detail = withContext(Dispatchers.IO) {
                HRetrofit.service.jobDetail(id)
            }
            // On failure, TYPE_DETAIL is passed to onFailure so observers can tell which request
            // failed.
            detail.execute({ detailData.value = detail.data }, { onFailure(detail.msg, detail.code, TYPE_DETAIL) })
        }
    }

    fun enterCompany(file: MultipartBody) {
        onLaunch(TYPE_ENTER) {
            // The network call runs on the IO dispatcher, and the result is applied after the
            // coroutine returns, so enterData.value is set on the caller's context rather than
            // from a background thread.
            val detail = withContext(Dispatchers.IO) {
                HRetrofit.service.enterCompany(file)
            }
            detail.execute({ enterData.value = detail.data }, { onFailure(detail.msg, detail.code, TYPE_ENTER) })
        }
    }

    /**
     * These request types are passed to onLaunch and onFailure.
     */
    companion object {
        const val TYPE_DETAIL = 1
        const val TYPE_ENTER = 2
    }

}
