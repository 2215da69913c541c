/*
 * Holds one news item as plain fields defaulting to empty text or zero; only the counters and
 * nested list can change.
 */
package com.milavel.app.shumagang.ui.news.bean

class News {
    val addTime: String = ""
    val id: String = ""
    val title: String = ""
    val brief: String = ""
    val typeName: String = ""
    val picUrl: String = ""
    val source: String = ""
    val time: String = ""
    val detailUrl: String = ""
    val isHot: Int = 0
    var browseNum: Int = 0
    var isCollect: Int = 0
    /**
     * Elements are News themselves, so lists can nest; null means none was set.
     */
    var hotList: List<News>? = null
}
