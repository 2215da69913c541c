/*
 * Application subclass that publishes itself through its companion and, at startup, sets up
 * language and string helpers and computes the default download directory.
 */
package com.milavel.app.shumagang.base

import android.os.Environment
import com.milavel.app.shumagang.utils.LanguageSwitchUtils
import com.milavel.base.basic.BaseApplication
import com.milavel.base.utils.StringResourceHelper
import java.io.File
import kotlin.properties.Delegates

class SmgApp : BaseApplication() {

    companion object {
        /**
         * Delegates.notNull makes reading this before onCreate throw IllegalStateException.
         */
        @get:JvmName("instanceValue")
        var instance: SmgApp by Delegates.notNull()
        @JvmStatic
        fun getInstance() = instance
        var DEFAULT_SAVE_FILE_PATH: String = ""
        /**
         * Computed when the companion first loads, as the Video folder under the public DCIM
         * directory.
         */
        var DEFAULT_VIDEO_PATH: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separator + "Video"
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        LanguageSwitchUtils.initLanguage(this)
        StringResourceHelper.init(this)
        // The resulting path ends with a separator, for example <downloads dir>/smg/download/.
        DEFAULT_SAVE_FILE_PATH = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() +
                File.separator + "smg" + File.separator + "download" + File.separator
    }
}
