/*
 * Loads a paged list of users for a type set through setType and sends follow requests, both as
 * multipart form posts built and sent on the IO dispatcher. request builds its form from mType and
 * mPage. On success it publishes the page to refreshData or moreData, flags noMoreData on a short
 * page, advances mPage and signals completeData. follow posts the target id with the stored
 * account userId and token.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class FollowListViewModel : SBaseListViewModel<UserInfoBean>() {

    override fun request(isMore: Boolean) {
        // Tag 0 marks list loads and TYPE_FOLLOW marks follow actions, so onFailure can tell the two
        // failures apart.
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("flag", mType)
                    .addFormDataPart("currentPage", mPage.toString())
                HRetrofit.service.followList(requestBody.build())
            }
            // The success branch picks refreshData when isMore is false and moreData when it is
            // true.
            execute(response, {
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // 不足一页时没有更多数据
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // mPage only advances on success, so a failed load leaves the same page to be
                // requested again.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }

    companion object {
        const val TYPE_FOLLOW = 1
    }


    /**
     * Stays empty until setType is called, and is sent as the flag field in that state.
     */
    private var mType: String = ""
    fun setType(type: String) {
        this.mType = type
    }

    /**
     * 关注
     */
    fun follow(id: String, callback: () -> Unit) {
        onLaunch(TYPE_FOLLOW) {
            val response = withContext(Dispatchers.IO) {
                val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("resId", id)
                    .addFormDataPart("flag", "21")
                    .addFormDataPart("userId", AccountHelper.userId)
                    .addFormDataPart("token", AccountHelper.token)
                HRetrofit.service.newsPagerNewCollect(requestBody.build())
            }
            execute(response, {
                // The caller's callback runs only here, so on failure it is skipped and onFailure
                // is reported with TYPE_FOLLOW instead.
                callback()
            }, {
                onFailure(response.msg, response.code, TYPE_FOLLOW)
            })
        }
    }
}
