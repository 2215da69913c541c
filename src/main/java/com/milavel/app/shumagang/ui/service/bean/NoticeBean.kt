package com.milavel.app.shumagang.ui.service.bean

/**
 * 系统消息 shown as the notice line of the western goods home.
 */
class NoticeBean {
    /**
     * Titles are joined with four spaces into one line, and a null title becomes empty.
     */
    var title: String? = ""
}
