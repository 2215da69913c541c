package com.milavel.app.shumagang.ui.newspaper.bean

import com.google.gson.annotations.SerializedName

/**
 * One newspaper page (dataTitle, picUrl, flag as the title of its article list, mlList) or one
 * article (title, source, newsContent, videoUrl, collect state).
 */
class NewsPagerNew {

    var id: String? = null
    var dataTitle: String? = null
    /**
     * Unlike the other fields, picUrl is declared non-null with an empty default.
     */
    var picUrl: String = ""
    var flag: String? = null
    var mlList: List<NewsPagerNewVideo>? = null
    var title: String? = null
    var source: String? = null
    var newsContent: String? = null
    var videoUrl: String? = null

    // 1 when the current user has collected the article.
    @SerializedName("isCollect")
    private var collect: Int = 0

    /**
     * Returns the Int itself, not a Boolean, so compare it with 1.
     */
    fun isCollect(): Int = collect

    fun setCollect(collect: Int) {
        this.collect = collect
    }
}
