package com.milavel.app.shumagang.ui.news.bean

/**
 * One top-level comment with its replies. isLikes is 1 when the current user liked it; isLikes and
 * likesNum are mutable so a like can be shown without reloading.
 */
class NewsCommentBean {
    var cId: String? = null
    var photoUrl: String? = null
    var realName: String? = null
    var time: String? = null
    var comment: String? = null
    var isLikes: Int? = null
    var likesNum: Int? = null
    var subCommentList: MutableList<ChildBean>? = null

    /**
     * A reply under a top-level comment.
     */
    class ChildBean {
        var id: String? = null
        var photoUrl: String? = null
        var realName: String? = null
        var time: String? = null
        var comment: String? = null
        var isLikes: Int? = null
        var likesNum: Int? = null
    }
}
