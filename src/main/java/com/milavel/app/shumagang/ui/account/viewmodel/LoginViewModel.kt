/*
 * Runs the account requests of the login screens: SMS code, password login, WeChat login, WeChat
 * mobile binding and password recovery. Each public method starts a coroutine through onLaunch,
 * tagged with one of the type constants. It calls the matching HRetrofit service method on the IO
 * dispatcher, then hands the result to execute. On success the response data goes into that
 * request's LiveData; otherwise onFailure gets the message, the code and the same tag.
 */
package com.milavel.app.shumagang.ui.account.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.account.bean.User
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class LoginViewModel : BaseViewModel() {

    /**
     * The five values are distinct. Each request method passes the same constant to both onLaunch
     * and onFailure, so a failure carries the tag of the request it came from.
     */
    companion object {
        const val TYPE_SMS = 1
        const val TYPE_LOGIN = 2
        const val TYPE_FIND_PWD = 3
        const val TYPE_WECHAT = 4
        const val TYPE_WECHAT_BD = 5
    }

    /**
     * Each holds the data of the last successful response for its request. The EmptyBean ones may
     * be null when the response carries no data.
     */
    val smsData = MutableLiveData<EmptyBean?>()
    val userData = MutableLiveData<User>()
    val wechatData = MutableLiveData<User>()
    val wechatBindData = MutableLiveData<User>()
    val findData = MutableLiveData<EmptyBean?>()

    fun getSms(phone: String) {
        onLaunch(TYPE_SMS) {
            // withContext suspends until the service call on Dispatchers.IO returns, then resumes
            // in the coroutine's original context before any LiveData is set.
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.getSms(phone)
            }
            // execute picks one of the two lambdas: the first stores result.data, the second
            // reports result.msg and result.code instead.
            result.execute({
                smsData.value = result.data
            }, {
                onFailure(result.msg, result.code, TYPE_SMS)
            })
        }
    }

    fun login(body: MultipartBody) {
        onLaunch(TYPE_LOGIN) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.login(body)
            }
            result.execute({
                userData.value = result.data
            }, {
                onFailure(result.msg, result.code, TYPE_LOGIN)
            })
        }
    }

    /**
     * Results go to wechatData rather than userData, so observers of password login are not
     * triggered by a WeChat login.
     */
    fun wechatLogin(body: MultipartBody) {
        onLaunch(TYPE_WECHAT) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.wechatLogin(body)
            }
            result.execute({
                wechatData.value = result.data
            }, {
                onFailure(result.msg, result.code, TYPE_WECHAT)
            })
        }
    }

    fun wechatBindMobile(body: MultipartBody) {
        onLaunch(TYPE_WECHAT_BD) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.wechatBindMobile(body)
            }
            result.execute({
                wechatBindData.value = result.data
            }, {
                onFailure(result.msg, result.code, TYPE_WECHAT_BD)
            })
        }
    }

    fun findPwd(body: MultipartBody) {
        onLaunch(TYPE_FIND_PWD) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.findPwd(body)
            }
            result.execute({
                findData.value = result.data
            }, {
                onFailure(result.msg, result.code, TYPE_FIND_PWD)
            })
        }
    }

}
