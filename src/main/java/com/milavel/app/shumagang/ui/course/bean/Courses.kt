/*
 * Same six fields as Course, without its three mutable properties.
 */
package com.milavel.app.shumagang.ui.course.bean

data class Courses(
    val abstracts: String,
    val addTime: String,
    val id: String,
    val picUrl: String,
    val title: String,
    val typeName: String
)
