/*
 * Loads a paged message list for one friend and posts comments. List requests send the friend id,
 * a fixed flag and the current page as a multipart form, building it and calling the service on
 * the IO dispatcher. On success, results go to refreshData or moreData. setFriendId should be
 * called before request; otherwise an empty friendId is sent.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.service.bean.MessageBean
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class MessageDetailViewModel : SBaseListViewModel<MessageBean>() {

    companion object {
        /**
         * Tag passed to onLaunch and onFailure so that comment requests are told apart from list
         * requests, which use 0.
         */
        const val TYPE_COMMENT = 1
    }

    var mFriendId = ""
    val commentData = MutableLiveData<EmptyBean>()

    fun setFriendId(friendId: String) {
        mFriendId = friendId
    }

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            val response = withContext(Dispatchers.IO) {
                val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("friendId", mFriendId)
                    .addFormDataPart("flag", "11")
                    .addFormDataPart("currentPage", mPage.toString())
                HRetrofit.service.messageDetail(bodyBuilder.build())
            }
            response.execute({
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // 如果一直不够一页,直接设置没有更多
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // 只有请求成功才会进入这个回调,页码+1
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }

    fun comment(file: MultipartBody) {
        onLaunch(TYPE_COMMENT) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.commentAdd(file)
            }
            response.execute({
                // Set only on success. The error branch reports with TYPE_COMMENT instead and
                // leaves commentData unchanged.
                commentData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_COMMENT)
            })
        }
    }
}
