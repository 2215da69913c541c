/*
 * Loads a paged list of messages and deletes single messages. Each request is a multipart form
 * built and sent on Dispatchers.IO, and its response is split by execute into a success branch and
 * a failure branch. List results go to refreshData or moreData, followed by noMoreData and
 * completeData, and failures go to onFailure.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.service.bean.MessageBean
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import com.milavel.base.utils.kotlin.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * 消息
 */
class MessageViewModel : SBaseListViewModel<MessageBean>() {

    companion object {
        /**
         * This tag is passed to both onLaunch and onFailure for deletes, so handlers can tell them
         * apart from list loads, which use 0.
         */
        const val TYPE_DEL = 1       //删除
    }

    override fun request(isMore: Boolean) {
        onLaunch(0) {
            //获取列表数据
            val response = withContext(Dispatchers.IO) {
                // mPage is read here and only advanced on success, so a failed load leaves the
                // page number unchanged.
                val body = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("flag","11")
                    .addFormDataPart("currentPage",mPage.toString())
                    .build()
                HRetrofit.service.messageList(body)
            }

            //处理数据
            response.execute({
                //设置数据
                if (isMore) {
                    //加载更多
                    moreData.value = response.data
                } else {
                    //刷新数据
                    refreshData.value = response.data
                }

                // A page with fewer than 20 items is treated as the last one. For example, 7 items
                // sets noMoreData, while exactly 20 leaves it unset.
                if (response.data.size < 20) {
                    //已经全部加载完毕
                    noMoreData.value = ErrorBean(0, 0)
                }

                //页面自增
                mPage++

                //完成刷新
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, 0)
            })
        }
    }

    /**
     * 删除消息
     */
    fun delete(id:String,callback:()->Unit){
        onLaunch(TYPE_DEL) {
            val response=withContext(Dispatchers.IO){
                val body=MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("id",id)
                    .build()
                HRetrofit.service.messageDelete(body)
            }
            response.execute({
                ToastUtil.show(response.msg)
                // The callback runs only after the server accepts the delete, after its message
                // is shown.
                callback.invoke()
            },{
                // On failure the callback is never called.
                onFailure(response.msg,response.code,TYPE_DEL)
            })
        }
    }
}
