/*
 * Each clean method picks one folder of the app and passes it to deleteContents, which empties
 * that folder recursively but leaves the folder itself in place.
 */
package com.milavel.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Deletes the contents of the app's own storage folders.
 */
public class DataCleanManager {

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void cleanExternalCache(Context context) {
        // getExternalCacheDir can return null when the storage is not mounted. The state check
        // skips the call in that case, and deleteContents also accepts null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    public static void cleanDatabases(Context context) {
        // databases and shared_prefs sit beside files/ in the app's data folder, so the parent of
        // getFilesDir is used as the base.
        deleteContents(new File(context.getFilesDir().getParent(), "databases"));
    }

    public static void cleanSharedPreference(Context context) {
        deleteContents(new File(context.getFilesDir().getParent(), "shared_prefs"));
    }

    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Children are deleted first because File.delete removes a folder only when it is
            // empty.
            if (file.isDirectory()) deleteContents(file);
            file.delete();
        }
    }
}
