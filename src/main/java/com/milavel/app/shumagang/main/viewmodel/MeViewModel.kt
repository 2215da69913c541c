/*
 * Fetches a user's details by uid on the IO dispatcher and publishes them through userData;
 * failures go to onFailure tagged with TYPE_USERINFO.
 */
package com.milavel.app.shumagang.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MeViewModel: BaseViewModel() {

    companion object{
        /**
         * Tag passed to both onLaunch and onFailure, so a failure can be matched to this request.
         */
        const val TYPE_USERINFO = 1
    }

    val userData = MutableLiveData<UserInfoBean>()

    fun getUser(uid: String){
        onLaunch(TYPE_USERINFO){
            val response: ApiResponse<UserInfoBean> = withContext(Dispatchers.IO){
                HRetrofit.service.userDetail(uid)
            }
            response.execute({
                // Setting value, unlike postValue, must happen on the main thread.
                userData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_USERINFO)
            })
        }
    }
}
