/*
 * Loads comments for one item from the server, one page at a time, and publishes them through the
 * base list view model's live data. setId has to be called first, or the id and type fields are
 * sent empty. request builds a multipart form with the user's credentials and the current page,
 * runs the call on the IO dispatcher, and then posts the result as refresh data or more data.
 */
package com.milavel.app.shumagang.ui.news.viewmodel

import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.news.bean.NewsCommentBean
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class NewsCommentViewModel : SBaseListViewModel<NewsCommentBean>() {

    private var mId: String = ""

    private var mType: String = ""

    fun setId(id: String, type: String) {
        mId = id
        mType = type
    }

    override fun request(isMore: Boolean) {
        // The form is built before the launch, so it uses mPage as it is now. The page number only
        // goes up after a successful response.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("flag", "0")
            .addFormDataPart("id", mId)
            .addFormDataPart("type", mType)
            .addFormDataPart("userId", AccountHelper.getUserId())
            .addFormDataPart("token", AccountHelper.getToken())
            .addFormDataPart("currentPage", mPage.toString())
        onLaunch(TYPE_DEFAULT) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.getNewsComments(body.build())
            }
            response.execute({
                // isMore sends the page to moreData for a load-more call, and to refreshData
                // otherwise.
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // fewer than a full page (20) means there is nothing more to load
                if (response.data.size < 20) {
                    noMoreData.value = ErrorBean(0, 0)
                }
                // The page advances after every success, even a short one. For example, a success
                // on page 1 with 12 items sets noMoreData and moves mPage to 2.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }) {
                // On failure mPage stays the same, so the next call asks for the same page again.
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            }
        }
    }

}
