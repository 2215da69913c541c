package com.milavel.app.shumagang.ui.service.bean

/**
 * 西部好物节活动列表: header image, description and the events.
 */
class ActionHomeBean {
    var imgUrl: String? = "" //头图
    var info: String? = "" //介绍
    /**
     * Stays null until set, unlike the string fields, which start empty.
     */
    var activityList: List<ActionBean>? = null //活动列表
}
