package com.milavel.app.shumagang.ui.merchant.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.room.CommonType
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class ApplyTwoViewModel : BaseViewModel() {

    val data = MutableLiveData<List<CommonType>>()
    fun getType(flag: String) {
        // Request id TYPE_DEFAULT is passed to onFailure below so failures of the type list can be told apart
        // from commit failures, which use TYPE_COMMIT.
        onLaunch(id = TYPE_DEFAULT) {
            // The network call runs on the IO dispatcher; the LiveData is set after withContext
            // returns, off the IO thread.
            val dataBean = withContext(Dispatchers.IO) {
                HRetrofit.service.getEnterTypeList(flag, "0")
            }
            execute(dataBean = dataBean, success = {
                dataBean.data.forEach {
                    // Each item is tagged with the flag it was requested under, so observers of
                    // data can tell which type list a result belongs to.
                    it.flag = flag
                }
                data.value = dataBean.data
            }) {
                onFailure(dataBean.msg, dataBean.code, id = TYPE_DEFAULT)
            }
        }
    }

    val commitData = MutableLiveData<EmptyBean>()
    fun commit(file: MultipartBody) {
        onLaunch(id = TYPE_COMMIT) {
            val dataBean = withContext(Dispatchers.IO) {
                HRetrofit.service.commitEnter(file)
            }
            execute(dataBean = dataBean, success = {
                commitData.value = dataBean.data
            }) {
                onFailure(dataBean.msg, dataBean.code, id = TYPE_COMMIT)
            }
        }
    }

    companion object {
        /**
         * Keeps commit's launch and failure ids distinct from getType's id TYPE_DEFAULT.
         */
        const val TYPE_COMMIT = 1
    }
}
