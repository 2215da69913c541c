package com.milavel.base.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.lang.reflect.Field;

public class ActivityHook {

    /**
     * Android 8.0 throws "Only fullscreen opaque activities can request orientation" for a
     * translucent activity with a fixed orientation. Call before super.onCreate: on 8.0 it drops
     * the requested orientation.
     */
    public static void hookOrientation(Activity activity) {
        // Only API 26 is affected. Every other version returns here without touching the activity.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) return;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info != null) info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            // If the field cannot be reached, the error is only logged and the orientation stays
            // as it was.
            e.printStackTrace();
        }
    }
}
