/*
 * Resolves string and string-array resources through a stored application context, so code without
 * its own Context can fetch text. init must run first; until then each lookup returns an empty
 * string, an empty array or the ID 0 instead of failing. The relative-time, weekday and date
 * helpers find resource IDs by name at run time, then pass numbers as text into the format
 * overload.
 */
package com.milavel.base.utils;

import android.content.Context;

/**
 * 非Activity页面获取字符串资源的工具类
 * 解决在非Activity页面（如Fragment、ViewModel等）中获取字符串资源的问题
 */
public class StringResourceHelper {
    private static Context sApplicationContext;

    /**
     * 初始化工具类
     * 在Application中调用
     */
    public static void init(Context context) {
        // The application context is stored instead of the given one, so this static field keeps
        // no Activity or similar short-lived context alive.
        sApplicationContext = context.getApplicationContext();
    }

    /**
     * 获取字符串资源
     */
    public static String getString(int resId) {
        // Before init, callers get "" instead of a null-pointer failure.
        if (sApplicationContext == null) {
            return "";
        }
        return sApplicationContext.getString(resId);
    }

    /**
     * 获取带格式化参数的字符串资源
     */
    public static String getString(int resId, Object... formatArgs) {
        if (sApplicationContext == null) {
            return "";
        }
        return sApplicationContext.getString(resId, formatArgs);
    }

    /**
     * 获取字符串数组资源
     */
    public static String[] getStringArray(int resId) {
        if (sApplicationContext == null) {
            return new String[0];
        }
        return sApplicationContext.getResources().getStringArray(resId);
    }

    /**
     * 根据字符串名称获取资源ID
     */
    private static int getStringId(String name) {
        if (sApplicationContext == null) {
            return 0;
        }
        // Looks the name up only in the app's own package and gives 0 when no such string exists
        // or the helper is not initialised.
        return sApplicationContext.getResources().getIdentifier(name, "string", sApplicationContext.getPackageName());
    }

    /**
     * 根据字符串数组名称获取资源ID
     */
    private static int getArrayId(String name) {
        if (sApplicationContext == null) {
            return 0;
        }
        return sApplicationContext.getResources().getIdentifier(name, "array", sApplicationContext.getPackageName());
    }

    // 以下是便捷方法，提供常用的带参数字符串资源

    /**
     * 获取"刚刚"文案
     */
    public static String getTimeJustNow() {
        return getString(getStringId("time_just_now"));
    }

    /**
     * 获取"几分钟前"文案
     */
    public static String getTimeMinutesAgo(long minutes) {
        // The count is turned into text first, so the resource's placeholder receives a String;
        // for example, 5 becomes "5".
        return getString(getStringId("time_minutes_ago"), String.valueOf(minutes));
    }

    /**
     * 获取"几小时前"文案
     */
    public static String getTimeHoursAgo(long hours) {
        return getString(getStringId("time_hours_ago"), String.valueOf(hours));
    }

    /**
     * 获取"昨天"文案
     */
    public static String getTimeYesterday() {
        return getString(getStringId("time_yesterday"));
    }

    /**
     * 获取"前天"文案
     */
    public static String getTimeDayBeforeYesterday() {
        return getString(getStringId("time_day_before_yesterday"));
    }

    /**
     * 获取"几天前"文案
     */
    public static String getTimeDaysAgo(long days) {
        return getString(getStringId("time_days_ago"), String.valueOf(days));
    }

    /**
     * 获取"几个月前"文案
     */
    public static String getTimeMonthsAgo(long months) {
        return getString(getStringId("time_months_ago"), String.valueOf(months));
    }

    /**
     * 获取"几年前"文案
     */
    public static String getTimeYearsAgo(long years) {
        return getString(getStringId("time_years_ago"), String.valueOf(years));
    }

    /**
     * 获取"今天"文案
     */
    public static String getTimeToday() {
        return getString(getStringId("time_today"));
    }

    /**
     * 通过数组获取星期几
     */
    public static String getWeekdays(int week) {
        // Index 0 maps to the first array entry. With a seven-entry array, a week of 7 or -1 falls
        // through to the week_unknown text. Before init the array is empty, so every index falls
        // through.
        String[] weekdays = getStringArray(getArrayId("weekdays"));
        if (week >= 0 && week < weekdays.length) {
            return weekdays[week];
        }
        return getString(getStringId("week_unknown"));
    }

    /**
     * 获取日期格式化字符串
     */
    public static String getDateFormatYearMonthDay(String year, String month, String day) {
        // year, month and day are passed as the first, second and third format arguments.
        return getString(getStringId("date_format_year_month_day"), year, month, day);
    }
}
