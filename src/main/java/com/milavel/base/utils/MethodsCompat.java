package com.milavel.base.utils;

import android.content.Context;

import java.io.File;

public class MethodsCompat {

    /**
     * The external cache folder, or null when external storage is unavailable.
     */
    public static File getExternalCacheDir(Context context) {
        // App-specific folder, so no storage permission is needed to use it.
        return context.getExternalCacheDir();
    }
}
