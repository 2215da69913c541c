/*
 * Fetches course-screen data from the server and publishes it through LiveData. Each public method
 * starts a coroutine with onLaunch, tagged by one of the request-type constants, and runs the
 * service call on Dispatchers.IO. After that call returns, execute picks a branch: on success the
 * method stores result.data in its LiveData field, and otherwise it calls onFailure with the
 * message, code and the same type.
 */
package com.milavel.app.shumagang.ui.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.course.bean.Course
import com.milavel.app.shumagang.ui.course.bean.CourseMain
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.base.view.banner.Banner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class CourseMainViewModel: BaseViewModel() {

    /**
     * These constants tag each request in onLaunch and onFailure, so callers can tell which call a
     * state or failure belongs to.
     */
    companion object{
        /** 加载课程首页 **/
        const val TYPE_MAIN = 1

        /** 报名请求类型 **/
        const val TYPE_ENTER = 2

        /** 数联图 **/
        const val TYPE_BANNER = 3
    }

    /**
     * Each field changes only on a successful result, and observers receive result.data as
     * returned.
     */
    val mainData = MutableLiveData<CourseMain>()
    val enterData = MutableLiveData<EmptyBean>()
    val detailData = MutableLiveData<Course>()
    val bannerData = MutableLiveData<List<Banner>>()

    /**
     * 加载首页数据
     */
    fun getHomeData(){
        onLaunch(TYPE_MAIN){
            // Only the network call runs on IO, and the coroutine resumes in onLaunch's context
            // before execute runs.
            val result = withContext(Dispatchers.IO){
                HRetrofit.service.getCourseMain()
            }
            // The first lambda handles success and the second handles failure.
            result.execute({
                mainData.value = result.data
            },{
                onFailure(result.msg,result.code,TYPE_MAIN)
            })
        }
    }

    /**
     * 加载数联图
     */
    fun getBanner(flag:String){
        onLaunch(TYPE_BANNER){
            val result = withContext(Dispatchers.IO){
                // The flag is passed to the service unchanged.
                HRetrofit.service.getHomeBanner(flag)
            }
            result.execute({
                bannerData.value = result.data
            },{
                onFailure(result.msg,result.code,TYPE_BANNER)
            })
        }
    }

    /**
     * 报名学习
     */
    fun enterCompany(file:MultipartBody){
        onLaunch(TYPE_ENTER){
            val result = withContext(Dispatchers.IO){
                HRetrofit.service.enterCompany(file)
            }
            result.execute({
                enterData.value = result.data
            },{
                onFailure(result.msg,result.code,TYPE_ENTER)
            })
        }
    }

    /**
     * 课程详细
     */
    fun courseDetail(id:String){
        onLaunch(TYPE_ENTER){
            val result = withContext(Dispatchers.IO){
                HRetrofit.service.courseDetail(id)
            }
            result.execute({
                detailData.value = result.data
            },{
                onFailure(result.msg,result.code,TYPE_ENTER)
            })
        }
    }


}
