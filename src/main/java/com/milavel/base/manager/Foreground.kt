/*
 * Keeps a count of activities that have started and not yet stopped, raised in onActivityStarted
 * and lowered in onActivityStopped, and isForeground reads it. init must run before the first
 * Activity starts for the count to match.
 */
package com.milavel.base.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 前后台切换监听：有 Activity 处于 started 状态时 isForeground 为 true
 */
object Foreground : Application.ActivityLifecycleCallbacks {

    /**
     * When one screen opens another, the new screen's onStart comes before the old one's onStop,
     * so the count goes 1, 2, 1 and never touches zero during the switch.
     */
    private var mStarted = 0

    val isForeground: Boolean
        get() = mStarted > 0

    /**
     * Also registers ActivityController, so every Activity is tracked from its creation.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(ActivityController)
    }

    override fun onActivityStarted(activity: Activity) {
        mStarted++
    }

    override fun onActivityStopped(activity: Activity) {
        mStarted--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
