/*
 * Lifecycle callbacks add each Activity to a list when it is created and drop it when it is
 * destroyed, so the list holds the screens that are still alive, and finishIgnoreTag reads it.
 */
package com.milavel.base.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 记录所有未销毁的 Activity（由 Foreground.init 注册），用于批量关闭页面
 */
object ActivityController : Application.ActivityLifecycleCallbacks {

    private val mActivities = mutableListOf<Activity>()

    /**
     * Finishes every tracked Activity whose class name is not tag.
     */
    fun finishIgnoreTag(tag: String) {
        // filter builds a new list before any finish() runs, so the loop never walks the list it
        // changes; finish() only requests destruction, and entries leave later through
        // onActivityDestroyed. tag must equal javaClass.name, the full class name.
        mActivities.filter { it.javaClass.name != tag }.forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        mActivities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
