package com.milavel.app.shumagang.ui.service.bean

/**
 * One message; in the message list it stands for a conversation whose replyList holds the unread
 * messages.
 */
class MessageBean {
    var id: String? = ""
    var userId: String? = "" //发送者id
    var realName: String? = "" //发送者昵称
    var headImg: String? = "" //发送者头像
    var comment: String? = "" //内容
    var addTime: String? = ""
    /**
     * isRead is a String, so compare it with "1", not with an Int.
     */
    var isRead: String? = "" //"1" 已读
    var replyList: List<MessageBean>? = null //未读消息
}
