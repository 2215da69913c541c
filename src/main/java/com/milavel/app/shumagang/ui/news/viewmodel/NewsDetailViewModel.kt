/*
 * Backs a news detail screen. Each public method starts a coroutine through onLaunch with its own
 * type constant, builds or forwards a multipart form request on Dispatchers.IO via
 * HRetrofit.service, and then hands the response to execute with a success lambda and a failure
 * lambda. On success the response data is posted to that method's LiveData, or zan's callback is
 * invoked. On failure the server's msg and code go to onFailure, tagged with the same constant. No
 * state links the calls apart from these LiveData fields and the AccountHelper values read when
 * each request is built.
 */
package com.milavel.app.shumagang.ui.news.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.ui.news.bean.News
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class NewsDetailViewModel : BaseViewModel() {

    //新闻页 - 详情
    val detailData = MutableLiveData<News>()
    //新闻页 - 收藏
    val collectData = MutableLiveData<EmptyBean>()
    //新闻页 - 发布评论
    val commentData = MutableLiveData<EmptyBean>()
    //新闻页 - 举报类型
    val reportData = MutableLiveData<List<CommonType>>()
    //新闻页 - 举报
    val reportAddData = MutableLiveData<EmptyBean>()

    /**
     * These are tags that tell one request from another. Each method passes the same value to both
     * onLaunch and onFailure, so an observer can tell which request failed. The values must stay
     * distinct.
     */
    companion object {
        val TYPE_DETAIL = 1
        val TYPE_COLLECT = 2
        val TYPE_COMMENT = 3
        val TYPE_ZAN = 4
        val TYPE_REPORT = 5
        val TYPE_REPORT_ADD = 6
    }

    /**
     * 新闻页 - 详情
     */
    fun getDetail(id: String) {
        onLaunch(TYPE_DETAIL) {
            // Only the network call is moved to IO. The LiveData .value assignments in execute run
            // after withContext returns, on onLaunch's context. LiveData.setValue requires that
            // context to be the main thread.
            val response = withContext(Dispatchers.IO) {
                val body = MultipartBody.Builder().run {
                    setType(MultipartBody.FORM)
                    addFormDataPart("id", id)
                    // AccountHelper.userId is read when the request is built, so the request
                    // carries whichever account is current at that moment.
                    addFormDataPart("userId", AccountHelper.userId)
                    build()
                }
                HRetrofit.service.newsDetail(body)
            }
            execute(response, {
                detailData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DETAIL)
            })
        }
    }

    /**
     * 新闻页 - 收藏
     */
    fun collect(id: String) {
        onLaunch(TYPE_COLLECT) {
            val response = withContext(Dispatchers.IO) {
                // The form sends the news id as resId with a fixed flag. It also adds userId and
                // token from AccountHelper.
                HRetrofit.service.newsPagerNewCollect(
                    MultipartBody.Builder().run {
                        setType(MultipartBody.FORM)
                        addFormDataPart("resId", id)
                        addFormDataPart("flag", "22")
                        addFormDataPart("userId", AccountHelper.userId)
                        addFormDataPart("token", AccountHelper.token)
                        build()
                    }
                )
            }
            execute(response, {
                collectData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_COLLECT)
            })
        }
    }

    /**
     * 新闻页 - 点赞
     */
    fun zan(id: String, callback: () -> Unit) {
        // Success publishes no LiveData here. It only invokes callback, so the caller never sees
        // the response data.
        onLaunch(TYPE_ZAN) {
            val response = withContext(Dispatchers.IO) {
                // This body is field-for-field the same as the one in collect and goes to the same
                // endpoint. Only the handling of success differs.
                HRetrofit.service.newsPagerNewCollect(
                    MultipartBody.Builder().run {
                        setType(MultipartBody.FORM)
                        addFormDataPart("resId", id)
                        addFormDataPart("flag", "22")
                        addFormDataPart("userId", AccountHelper.userId)
                        addFormDataPart("token", AccountHelper.token)
                        build()
                    }
                )
            }
            // The callback runs only on success; a failed request reaches observers through onFailure
            // with TYPE_ZAN.
            execute(response, {
                callback.invoke()
            }, {
                onFailure(response.msg, response.code, TYPE_ZAN)
            })
        }
    }

    /**
     * 新闻页 - 发布评论
     */
    fun comment(body: MultipartBody) {
        // The caller builds the whole multipart body. This method adds no userId or token.
        onLaunch(TYPE_COMMENT) {
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.commentAdd(body)
            }
            execute(response, {
                commentData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_COMMENT)
            })
        }
    }

    /**
     * 新闻页 - 举报类型
     */
    fun newsReportType() {
        onLaunch(TYPE_REPORT) {
            val response = withContext(Dispatchers.IO) {
                // A fixed category string is passed to getCommonTypes. The returned list fills
                // reportData, which the report dialog can present.
                HRetrofit.service.getCommonTypes("27")
            }
            execute(response, {
                reportData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_REPORT)
            })
        }
    }

    /**
     * 新闻页 - 举报
     */
    fun reportAdd(body: MultipartBody) {
        onLaunch(TYPE_REPORT_ADD) {
            // As with comment, the caller supplies the complete body. The result is only published
            // to reportAddData for observers.
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.reportAdd(body)
            }
            execute(response, {
                reportAddData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_REPORT_ADD)
            })
        }
    }
}
