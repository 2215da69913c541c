/*
 * Plain record of one school's id, company name, logo URL and time added.
 */
package com.milavel.app.shumagang.ui.course.bean

data class School(
    val addTime: String,
    val companyName: String,
    val id: String,
    val logoUrl: String
)
