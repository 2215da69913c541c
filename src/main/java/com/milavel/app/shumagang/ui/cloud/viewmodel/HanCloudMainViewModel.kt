/*
 * Loads the cloud home data and submits a multipart body to join a company, publishing each result
 * through its own LiveData. Each request runs its network call on the IO dispatcher inside
 * onLaunch, tagged with a type constant. On failure, the response's msg and code are passed to
 * onFailure with the same tag.
 */
package com.milavel.app.shumagang.ui.cloud.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.cloud.bean.HanCloudMain
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class HanCloudMainViewModel : BaseViewModel() {

    companion object {
        /**
         * Tags passed to both onLaunch and onFailure so observers can tell which request an error
         * belongs to.
         */
        const val TYPE_MAIN = 1
        const val TYPE_ENTER = 2
    }

    val mainData = MutableLiveData<HanCloudMain>()
    val enterData = MutableLiveData<EmptyBean>()


    /**
     * 获取首页数据
     */
    fun getHomeData() {
        onLaunch(TYPE_MAIN) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getHanCloudMain()
            }
            // execute chooses the success or failure lambda from the response.
            execute(response, {
                mainData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_MAIN)
            })
        }
    }


    /**
     * 加入企业
     */
    fun enterCompany(file: MultipartBody) {
        onLaunch(TYPE_ENTER) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.enterCompany(file)
            }
            // enterData only receives an EmptyBean, so observers use it as a success signal.
            execute(response, {
                enterData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_ENTER)
            })
        }
    }
}
