package com.milavel.app.shumagang.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.main.bean.MarketState
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * Sends a multipart form carrying the app version to the market-state endpoint and publishes the
 * returned MarketState through marketData. checkState builds and sends the form on the IO
 * dispatcher inside onLaunch tagged TYPE_CHECK_MARKET.
 */
class LaunchViewModel: BaseViewModel() {

    companion object {
        const val TYPE_CHECK_MARKET = 1
    }

    val marketData = MutableLiveData<MarketState>()

    fun checkState(versionCode: String) {
        onLaunch(TYPE_CHECK_MARKET) {
            val response = withContext(Dispatchers.IO) {
                val builder = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("flag", "19")
                    .addFormDataPart("version", versionCode)

                HRetrofit.service.checkMarketState(builder.build())
            }
            // execute picks the branch. Success data is assigned to marketData after returning
            // from the IO context, and failure goes to onFailure with the response's message and
            // code.
            execute(response, {
                marketData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_CHECK_MARKET)
            })
        }
    }
}
