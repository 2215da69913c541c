package com.milavel.base.utils

import android.os.Handler
import android.os.Looper
import com.milavel.base.R
import com.milavel.base.basic.BaseApplication
import com.milavel.base.utils.kotlin.ToastUtil

/**
 * Helpers that run app-wide work and report back on the main thread.
 */
object UIHelper {

    /**
     * Runs BaseApplication.clearAppCache off the main thread, then on the main thread shows the
     * "cache cleared" toast when asked and calls onDone.
     */
    fun clearAppCache(showToast: Boolean, onDone: () -> Unit) {
        // Each call starts a new thread, so two calls made together run their cache clears at the
        // same time.
        Thread {
            BaseApplication.mInstance.clearAppCache()
            // Posting to the main looper lets the toast and onDone touch the UI. onDone runs even
            // when showToast is false.
            Handler(Looper.getMainLooper()).post {
                if (showToast) ToastUtil.show(StringResourceHelper.getString(R.string.msg_cache_cleared))
                onDone()
            }
        }.start()
    }
}
