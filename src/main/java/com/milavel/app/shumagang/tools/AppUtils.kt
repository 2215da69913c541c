/*
 * Helpers that use the app-wide SmgApp instance to check whether another package is installed and
 * to open ZiXunActivity.
 */
package com.milavel.app.shumagang.tools

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.ui.user.activity.ZiXunActivity

object AppUtils {

    fun isAppInstalled(packageName: String): Boolean {
        val packageManager: PackageManager = SmgApp.instance.packageManager
        // Above Android 11 a package counts as installed only if it has a launch intent. On older
        // versions getPackageInfo throws NameNotFoundException for a missing package, which is
        // turned into false.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            packageManager.getLaunchIntentForPackage(packageName) != null
        } else {
            try {
                packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
    fun intoService(context: Context){
        context.startActivity(Intent(context,ZiXunActivity::class.java))
    }
}
