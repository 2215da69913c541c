package com.milavel.app.shumagang.ui.course.bean

data class Course(
        val abstracts: String,
        val addTime: String,
        val id: String,
        val picUrl: String,
        val title: String,
        val typeName: String
){
    /**
     * These fields sit outside the constructor, so equals, hashCode, copy and toString ignore
     * them. They start as "", not null.
     */
    var timeLength: String? =""//学时
    var coursePlan: String? =""//课程安排
    var detailUrl: String? = ""//课程介绍页面 的 webview 的 url
}
