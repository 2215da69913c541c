/*
 * Fetches the course list on the IO dispatcher and posts the result to the refresh or load-more
 * field. It sets a no-more signal when fewer than 20 courses come back, then a completion signal,
 * and passes failures to onFailure with their message and code.
 */
package com.milavel.app.shumagang.ui.course.viewmodel

import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.course.bean.Course
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CourseListViewModel : SBaseListViewModel<Course>(){

    override fun request(isMore: Boolean) {
        onLaunch(TYPE_DEFAULT) {
            // mPage is sent as text before the increment below, so each request uses the page
            // number that the last success left.
            val response = withContext(Dispatchers.IO) { HRetrofit.service.getCourseList("", mPage.toString()) }
            response.execute({
                if (isMore) {
                    moreData.value = response.data
                } else {
                    refreshData.value = response.data
                }
                // a short page means there is nothing more to load
                if (response.data.size < 20){
                    noMoreData.value = ErrorBean(0, 0)
                }
                // The page advances after every success, including a refresh.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(response.msg, response.code, TYPE_DEFAULT)
            })
        }
    }

    data class Params(var typeId : String,
                      var cid  : String,
                   ) {
        override fun equals(other: Any?): Boolean {
            // This compares the same two fields that the data class's generated equals compares.
            return other != null && other is Params && cid == other.cid && typeId == other.typeId
        }
    }
}
