/*
 * Loads newspaper items, their dates, one item's detail and a collect action through HRetrofit,
 * publishing each result to its own LiveData. Every public method follows the same path: onLaunch
 * starts the work under a TYPE_ tag, the request runs on Dispatchers.IO, and execute receives the
 * response with two lambdas, one storing model.data and one calling onFailure with the same tag.
 */
package com.milavel.app.shumagang.ui.newspaper.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPagerNew
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class NewsPagerDetailViewModel : BaseViewModel() {

    /**
     * Each tag goes to both onLaunch and onFailure, so a request's launch and its failure carry
     * one identifier.
     */
    companion object {
        const val TYPE_NEW = 1
        const val TYPE_DATE = 2
        const val TYPE_DETAIL = 3
        const val TYPE_COLLECT = 4
    }

    /**
     * Each LiveData below is written only by the one method that fetches it.
     */
    val newData = MutableLiveData<List<NewsPagerNew>>()
    val dateData = MutableLiveData<List<String>>()
    val detailData = MutableLiveData<NewsPagerNew>()
    val collectData = MutableLiveData<EmptyBean>()

    /**
     * date and type are sent as multipart form fields, not query parameters.
     */
    fun getNew(date: String, type: String) {
        onLaunch(TYPE_NEW) {
            val model = withContext(Dispatchers.IO) {
                HRetrofit.service.newsPagerNew(MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("date", date)
                    .addFormDataPart("type", type)
                    .build())
            }
            execute(model, {
                // value, not postValue, is set after withContext returns, so this relies on
                // onLaunch running on the main thread.
                newData.value = model.data
            }, {
                onFailure(model.msg, model.code, TYPE_NEW)
            })
        }
    }

    fun newsPagerDate(typeName: String) {
        onLaunch(TYPE_DATE) {
            val model = withContext(Dispatchers.IO) {
                HRetrofit.service.newsPagerDate(typeName)
            }
            // An addTime shorter than two characters makes substring throw; "ab05" becomes "05".
            execute(model, {
                // keep only the last two characters of each addTime
                dateData.value = model.data.map { it.addTime.substring(it.addTime.length - 2) }
            }, {
                onFailure(model.msg, model.code, TYPE_DATE)
            })
        }
    }

    fun newsPagerNewDetail(id: String) {
        onLaunch(TYPE_DETAIL) {
            val model = withContext(Dispatchers.IO) {
                HRetrofit.service.newsPagerNewDetail(MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("id", id)
                    .addFormDataPart("userId", AccountHelper.getUserId())
                    .build())
            }
            execute(model, {
                detailData.value = model.data
            }, {
                onFailure(model.msg, model.code, TYPE_DETAIL)
            })
        }
    }

    fun newsPagerNewCollect(id: String) {
        onLaunch(TYPE_COLLECT) {
            val model = withContext(Dispatchers.IO) {
                // The item id goes as resId, with a fixed flag plus the account's userId and
                // token.
                HRetrofit.service.newsPagerNewCollect(MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("resId", id)
                    .addFormDataPart("flag", "6")
                    .addFormDataPart("userId", AccountHelper.getUserId())
                    .addFormDataPart("token", AccountHelper.getToken())
                    .build())
            }
            execute(model, {
                collectData.value = model.data
            }, {
                onFailure(model.msg, model.code, TYPE_COLLECT)
            })
        }
    }

}
