/*
 * Runs four account-related network requests and publishes each successful result to its own
 * LiveData: account data by flag, user detail by uid, a picture upload and an account update. Each
 * request goes through onLaunch, tagged with one of the type constants. The Retrofit call runs on
 * the IO dispatcher. execute then either stores res.data or calls onFailure with the message, code
 * and the same type number, so observers can tell which request failed.
 */
package com.milavel.app.shumagang.ui.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.app.shumagang.ui.user.bean.AccountData
import com.milavel.app.shumagang.ui.user.bean.UploadData
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class AccountDataViewModel : BaseViewModel() {

    /**
     * Each constant is passed both to onLaunch and to onFailure, tying a launch and its failure
     * report to one operation.
     */
    companion object {
        const val TYPE_QUERY = 1
        const val TYPE_UPLOAD = 2
        const val TYPE_UPDATE = 3
        const val TYPE_USERINFO = 4
    }

    /**
     * infoData and accountData share the AccountData type but have different sources: getData
     * fills infoData, while update fills accountData.
     */
    val infoData = MutableLiveData<AccountData>()
    val userData = MutableLiveData<UserInfoBean>()
    val uploadData = MutableLiveData<UploadData>()
    val accountData = MutableLiveData<AccountData>()

    fun getData(flag: String) {
        onLaunch(TYPE_QUERY) {
            // withContext moves only the request onto IO; once it returns, the result is handled
            // back in the coroutine's own context, where the LiveData value is assigned.
            val res = withContext(Dispatchers.IO) {
                HRetrofit.service.getAccountData(flag)
            }
            res.execute(
                success = {
                    infoData.value = res.data
                },
                failure = {
                    onFailure(res.msg, res.code, TYPE_QUERY)
                }
            )
        }
    }

    fun getUser(uid: String) {
        onLaunch(TYPE_USERINFO){
            val res = withContext(Dispatchers.IO) {
                HRetrofit.service.userDetail(uid)
            }
            res.execute(
                success = {
                    userData.value = res.data
                },
                failure = {
                    onFailure(res.msg, res.code, TYPE_USERINFO)
                }
            )
        }
    }

    /**
     * The multipart body is passed to uploadPic unchanged, and the response data is stored in
     * uploadData.
     */
    fun upload(file: MultipartBody) {
        onLaunch(TYPE_UPLOAD) {
            val res = withContext(Dispatchers.IO) {
                HRetrofit.service.uploadPic(file)
            }
            res.execute(
                success = {
                    uploadData.value = res.data
                },
                failure = {
                    onFailure(res.msg, res.code, TYPE_UPLOAD)
                }
            )
        }
    }

    /**
     * Failures here report TYPE_UPDATE, which keeps them distinct from query failures on the same
     * screen.
     */
    fun update(body: MultipartBody) {
        onLaunch(TYPE_UPDATE){
            val res = withContext(Dispatchers.IO) {
                HRetrofit.service.updateAccountData(body)
            }
            res.execute(
                success = {
                    accountData.value = res.data
                },
                failure = {
                    onFailure(res.msg, res.code, TYPE_UPDATE)
                }
            )
        }
    }
}
