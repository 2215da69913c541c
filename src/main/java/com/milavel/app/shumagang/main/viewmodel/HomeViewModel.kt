/*
 * Fetches news channel lists from the network service and publishes each result to one of three
 * LiveData fields, chosen by the caller's isCheck flag. getType runs the request on the IO
 * dispatcher inside onLaunch tagged TYPE_LABEL. execute then sends success data to the matching
 * LiveData, or the response's message and code to onFailure under the same tag.
 */
package com.milavel.app.shumagang.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.NewsChannel
import com.milavel.app.shumagang.room.NewsChannelDao
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeViewModel: BaseViewModel() {

    companion object {
        const val TYPE_LABEL = 1
    }

    val typeData = MutableLiveData<List<NewsChannel>>()
    val typeAllData = MutableLiveData<List<NewsChannel>>()
    val typeFirstData = MutableLiveData<List<NewsChannel>>()

    val dao = AppDatabase.getInstance(SmgApp.getInstance()).newsChannelDao()

    fun getType(isCheck: String) {
        onLaunch(TYPE_LABEL) {
            val result = withContext(Dispatchers.IO) {
                // Only "1" is forwarded as the type. "2" and every other value send an empty type,
                // so those calls differ only in which LiveData receives the result.
                val type = if (isCheck == "1") isCheck else ""
                HRetrofit.service.getType(type)
            }

            execute(result, {
                if (isCheck == "1") {
                    typeData.value = result.data
                } else if (isCheck == "2") {
                    typeFirstData.value = result.data
                } else {
                    typeAllData.value = result.data
                }
            }, {
                onFailure(result.msg, result.code, TYPE_LABEL)
            })
        }
    }

}
