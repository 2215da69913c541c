/*
 * Loads a paged news list and a separate banner list, fetching on the IO dispatcher and publishing
 * results through the inherited list LiveData and bannerData. setType and setParams set the query,
 * and setParams also calls onRefreshing. Each successful page advances mPage.
 */
package com.milavel.app.shumagang.ui.news.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.news.bean.News
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.MARKET_CHECKED
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NewsListViewModel: SBaseListViewModel<News>() {
    companion object {
        const val TYPE_BANNER = 1
    }
    val bannerData = MutableLiveData<List<News>>()
    //文章类型
    private var mType = ""
    private var  searchStr = ""

    fun setParams(searchStr:String){
        this.searchStr = searchStr
        onRefreshing()

    }

    /**
     * Only stores the type, so it takes effect on the next request.
     */
    fun setType(type:String){
        mType = type
    }

    override fun request(isMore: Boolean) {
        onLaunch {
            val result =
                withContext(Dispatchers.IO) {
                    // A type of "-1" sends an empty type and "1" as the fourth argument. Any other
                    // type is sent as is, with an empty fourth argument. Both branches pass 2 as
                    // the last argument when MARKET_CHECKED is set, else 1.
                    if (mType == "-1"){
                        HRetrofit.service.getNewsList(
                            "",
                            mPage.toString(),
                            searchStr,
                            "1",
                            if (MARKET_CHECKED) 2 else 1
                        )
                    }else{
                        HRetrofit.service.getNewsList(mType, mPage.toString(), searchStr,"", if (MARKET_CHECKED) 2 else 1)
                    }
                }
            execute(result, {
                if (isMore) moreData.value = result.data else refreshData.value = result.data
                // fewer items than a full page (20) means the list is exhausted
                if (result.data.size < 20) noMoreData.value = ErrorBean(0, 0)
                // The page advances only on success, so a failed load requests the same page
                // again.
                ++mPage
                completeData.value = ErrorBean(0, 0)
            }) {
                onFailure(result.msg, result.code, TYPE_DEFAULT)
            }
        }
    }

    fun getHomeBanner(flag: String) {
        // Banner loads are tagged with TYPE_BANNER, and their failures report it, so they can be
        // told apart from list failures tagged TYPE_DEFAULT.
        onLaunch(TYPE_BANNER) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.homeNewsBanner(flag)
            }
            execute(result, {
                bannerData.value = result.data
            }) {
                onFailure(result.msg, result.code, TYPE_BANNER)
            }
        }
    }
}
