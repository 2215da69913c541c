/*
 * Supplies the app's single ApiService instance, built over an OkHttp client whose cookies are
 * kept in SharedPreferences, so sessions last across app restarts.
 */
package com.milavel.app.shumagang.net

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.milavel.base.bean.BASE_URL
import com.milavel.base.utils.kotlin.ContextHolder
import com.milavel.wanzhongfilm.net.BaseRetrofitClient

import okhttp3.OkHttpClient

object HRetrofit : BaseRetrofitClient() {
    /**
     * Created on first access against BASE_URL. Later accesses reuse this instance.
     */
    val service: ApiService by lazy { getService(ApiService::class.java, BASE_URL) }
    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(cookieJar)
    }

    /**
     * Being lazy, this is built on first read from handleBuilder, and ContextHolder.context must
     * already be set by then.
     */
    private val cookieJar by lazy {
        PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(ContextHolder.context)
        )
    }

}
