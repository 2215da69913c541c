/*
 * Groups the home screen's news, course and business-plan lists, which are fixed at construction,
 * with a job list that can be set later.
 */
package com.milavel.app.shumagang.main.bean

import com.milavel.app.shumagang.ui.business.bean.Business
import com.milavel.app.shumagang.ui.course.bean.Course
import com.milavel.app.shumagang.ui.course.bean.Job
import com.milavel.app.shumagang.ui.news.bean.News

data class HomeData(
    val newList: List<News>,
    val coursesList: List<Course>,
    val plansList: List<Business>
) {
    /**
     * It is declared outside the constructor, so equals, hashCode, toString and copy ignore it,
     * and it stays null until assigned.
     */
    var jobList: List<Job>? = null
}
