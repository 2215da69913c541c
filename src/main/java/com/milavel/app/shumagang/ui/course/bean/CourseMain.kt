/*
 * Holds course, job and school lists together in one object.
 */
package com.milavel.app.shumagang.ui.course.bean

data class CourseMain(
    val coursesList: List<Courses>,
    val jobList: List<Job>,
    val schoolList: List<School>
)
