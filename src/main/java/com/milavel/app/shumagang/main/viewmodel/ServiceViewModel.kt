/*
 * Loads home content, a merchant list and banners, each by calling HRetrofit.service inside
 * withContext(Dispatchers.IO) and publishing res.data into its own LiveData. Each loader runs
 * under onLaunch with a tag, and its failure branch passes the same tag to onFailure. The three
 * loaders share no state and may be called in any order.
 */
package com.milavel.app.shumagang.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.main.bean.HomeData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.merchant.bean.Merchant
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import com.milavel.base.view.banner.Banner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServiceViewModel:BaseViewModel() {

    /**
     * Request tags: each loader passes exactly one of these to both onLaunch and onFailure.
     */
    companion object{
        const val TYPE_BANNER = 1
        const val TYPE_HOME = 2
        const val TYPE_SUB = 3
    }

    val bannerData = MutableLiveData<List<Banner>>()
    val homeData = MutableLiveData<HomeData>()
    val subData = MutableLiveData<List<Merchant>>()

    fun getHomeData() = onLaunch(TYPE_HOME){
        val res = withContext(Dispatchers.IO){
            HRetrofit.service.getHomeData()
        }
        res.execute({
            homeData.value = res.data
        }){
            onFailure(res.msg, res.code, TYPE_HOME)
        }
    }

    fun getSubList() = onLaunch(TYPE_SUB){
        val res = withContext(Dispatchers.IO){
            HRetrofit.service.getSubList()
        }

        res.execute({
            subData.value = res.data
        }){
            onFailure(res.msg, res.code, TYPE_SUB)
        }
    }
    /**
     * @param flag String 首页banner标识
     */
    fun getHomeBanner(flag:String) = onLaunch(TYPE_BANNER){
        // flag is sent unchanged to getHomeBanner.
        val res = withContext(Dispatchers.IO){
            HRetrofit.service.getHomeBanner(flag)
        }
        res.execute({
            bannerData.value = res.data
        }){
            onFailure(res.msg, res.code, TYPE_BANNER)
        }
    }
}
