package com.milavel.app.shumagang.ui.news.activity

/**
 * Type codes come from the comment list: 1 and 3 open the comment sheet as a reply, 2 and 4 toggle
 * a like on a top-level or nested comment.
 */
interface CommentCallback {
    /**
     * @param type 0-其他，1-主级评论，2-主级点赞，3-次级评论，4-次级点赞
     * @param index 列表中一级评论下标
     * @param pos 列表中二级评论下标
     */
    fun callback(type:Int,index:Int,pos:Int)
}
