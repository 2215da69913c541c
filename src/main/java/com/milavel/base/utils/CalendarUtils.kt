/*
 * Builds a Sunday-first month grid. getDaysInMonth moves the given calendar to the month's first
 * day to read its weekday, then rolls it to the last day. It pads the day labels from getNumber
 * with leading blanks and passes both to the callback synchronously.
 */
package com.milavel.base.utils

import com.milavel.base.R
import java.util.Calendar
import timber.log.Timber

/**
 * 日历工具类
 */
object CalendarUtils {
    fun getDaysInMonth(calendar: Calendar, callback: (lastDay: Int, dataList: List<String>) -> Unit): Unit {
        val dataList = arrayListOf<String>()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        // This changes the caller's calendar, which ends on the month's last day.
        calendar.set(year, month, 1)
        //这里的1是指用当前月的1号来设置日期为新值
        // 当月1号是周几（1为周日）
        val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // 然后让日历滚到当月最后一天，roll不会改动月份
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        // 最后一天是几号
        val lastDay = calendar.get(Calendar.DAY_OF_MONTH)
        // Example: February 2024 starts on Thursday (5), so four blanks come before "1".."29"; a
        // Sunday start adds no blanks.
        if (firstDayOfWeek > 1) {
            val list = getNumber(1, firstDayOfWeek - 1)
            for (item in list){
                dataList.add("")
            }
        }
        dataList.addAll(getNumber(1, lastDay))
        Timber.e(StringResourceHelper.getString(R.string.calendar_debug_log, year.toString(), month.toString(), lastDay.toString(), firstDayOfWeek.toString(), dataList.toString()))
        callback(lastDay,dataList)
    }
    /**
     * @param minNumber 最小值
     * @param maxNumber 最大数值
     * @return 最小值到最大值过程中的每个值
     */
    fun getNumber(minNumber: Int, maxNumber: Int): List<String> {
        val list: MutableList<String> = java.util.ArrayList()
        // The range is inclusive, and the list is empty when minNumber exceeds maxNumber.
        for (i in minNumber..maxNumber) {
            list.add(i.toString())
        }
        return list
    }
}
