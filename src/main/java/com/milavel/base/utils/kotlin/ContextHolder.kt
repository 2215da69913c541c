package com.milavel.base.utils.kotlin

import android.content.Context

/**
 * Application context for code outside an Activity; BaseApplication.onCreate sets it.
 */
object ContextHolder {
    /**
     * Reading it before BaseApplication sets it throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
}
