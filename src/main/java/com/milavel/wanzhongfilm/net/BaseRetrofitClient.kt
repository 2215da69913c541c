/*
 * Base for Retrofit clients. Each getService call builds a new OkHttpClient and Retrofit instance
 * with basic logging, the dynamic interceptor, 240-second connect and read timeouts, and
 * HGsonConverterFactory. Subclasses adjust the client in handleBuilder, which runs after the
 * defaults, so it can add to or override them.
 */
package com.milavel.wanzhongfilm.net

import com.milavel.app.shumagang.net.DefaultDynamicInterceptor
import com.milavel.base.net.HGsonConverterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

abstract class BaseRetrofitClient {
    companion object {
        const val TIME_OUT = 240
    }

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        val loggerInterceptor =
            HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

        builder.addInterceptor(loggerInterceptor)
            .addInterceptor(DefaultDynamicInterceptor())
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)

        handleBuilder(builder)


        return builder.build()
    }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /**
     * 获取对应的Service
     */
    fun <T> getService(clazz: Class<T>, url: String): T {
        // Retrofit's baseUrl throws IllegalArgumentException for a malformed URL or one whose path
        // does not end in a slash.
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(getClient())
            .addConverterFactory(HGsonConverterFactory.create())
            .build()

        return retrofit.create(clazz)
    }
}
