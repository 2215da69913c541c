/*
 * Fetches the app version list, dictionary types, user and service-user info, and sends the
 * log-off and WeChat bind/unbind requests, publishing each result into its own LiveData. Every
 * method follows the same path: onLaunch starts it with a type constant, the Retrofit call runs on
 * Dispatchers.IO, and then execute picks a branch. On success the matching LiveData is set; on
 * failure onFailure gets the response's msg, code and that same constant.
 */
package com.milavel.app.shumagang.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.ui.account.bean.ServiceUser
import com.milavel.app.shumagang.ui.account.bean.User
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.Version
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class MainViewModel : BaseViewModel() {

    /**
     * Request tags passed to both onLaunch and onFailure, so a failure can be traced back to the
     * request that caused it.
     */
    companion object {
        const val TYPE_VERSION = 1
        const val TYPE_COMMON_TYPE = 2
        const val TYPE_USERINFO = 3
        const val TYPE_WECHAT_BIND = 4
        const val TYPE_LOGOFF = 5
        const val TYPE_WECHAT_UNBIND = 6
    }

    // 获取app更新信息
    val versionData = MutableLiveData<List<Version>>()

    // 获取数据字典
    val commonTypeData = MutableLiveData<List<CommonType>>()

    // 获取手机账号信息
    val userData = MutableLiveData<User>()
    //微信绑定
    val wechatData = MutableLiveData<String>()
    // 注销账号
    val logOffData = MutableLiveData<EmptyBean>()
    val serviceData = MutableLiveData<ServiceUser>()
    fun getVersions() {
        onLaunch(TYPE_VERSION) {
            val data = withContext(Dispatchers.IO) {
                HRetrofit.service.getVersions("1")
            }
            // LiveData.value may only be set on the main thread, so the coroutine that onLaunch
            // starts must resume there once withContext returns.
            data.execute({
                versionData.value = data.data
            }, {
                onFailure(data.msg, data.code, TYPE_VERSION)
            })
        }
    }

    fun getUser(uid: String) {
        onLaunch(TYPE_USERINFO) {
            val data = withContext(Dispatchers.IO) {
                HRetrofit.service.getUserInfo(uid)
            }
            data.execute({
                userData.value = data.data
            }, {
                onFailure(data.msg, data.code, TYPE_USERINFO)
            })
        }
    }

    fun getService(){
        // This uses the TYPE_USERINFO tag, the same one as getUser, so failures from the two
        // requests are reported under one type.
        onLaunch(TYPE_USERINFO) {
            val data = withContext(Dispatchers.IO) {
                HRetrofit.service.getServiceUser()
            }
            data.execute({
                serviceData.value = data.data
            }, {
                onFailure(data.msg, data.code, TYPE_USERINFO)
            })
        }
    }

    fun getCommonTypes(flag: String) {
        onLaunch(TYPE_COMMON_TYPE) {
            val data = withContext(Dispatchers.IO) {
                HRetrofit.service.getCommonTypes(flag)
            }
            data.execute({
                // Each item is stamped with the flag it was requested with before the list is
                // published. commonTypeData is shared by every flag, so observers need this stamp
                // to tell which dictionary a list belongs to.
                for (commonType: CommonType in data.data) {
                    commonType.flag = flag
                }
                commonTypeData.value = data.data
            }, {
                onFailure(data.msg, data.code, TYPE_COMMON_TYPE)
            })
        }
    }


    fun logoff() {
        onLaunch(TYPE_LOGOFF) {
            val data = withContext(Dispatchers.IO) {
                // The form is built inside the IO block, so userId and token are read from
                // AccountHelper when the request is sent.
                val builder = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("userId", AccountHelper.userId)
                        .addFormDataPart("token", AccountHelper.token)
                HRetrofit.service.logoff(builder.build())
            }
            data.execute({
                logOffData.value = data.data
            }, {
                onFailure(data.msg, data.code, TYPE_LOGOFF)
            })
        }
    }

    fun wechatBind(file: MultipartBody) {
        onLaunch(TYPE_WECHAT_BIND) {
            val data = withContext(Dispatchers.IO) {
                HRetrofit.service.wechatBind(file)
            }
            data.execute({
                // Only the openids field of the response is published, and it goes to the same
                // LiveData that unbinding later clears.
                wechatData.value = data.data.openids
            }, {
                onFailure(data.msg, data.code, TYPE_WECHAT_BIND)
            })
        }
    }

    fun wechatUnBind() {
        onLaunch(TYPE_WECHAT_UNBIND) {
            val data = withContext(Dispatchers.IO) {
                val builder = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("userId", AccountHelper.userId)
                        .addFormDataPart("token", AccountHelper.token)
                HRetrofit.service.wechatUnBind(builder.build())
            }
            data.execute({
                // After a successful unbind, wechatData is reset to an empty string, so observers
                // of the bind state see it cleared.
                wechatData.value = ""
            }, {
                onFailure(data.msg, data.code, TYPE_WECHAT_UNBIND)
            })
        }
    }
}
