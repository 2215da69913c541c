package com.milavel.app.shumagang.ui.service.bean

/**
 * 用户主页信息, also a row of the following / fans lists.
 */
class UserInfoBean {
    var userId: String? = ""
    var headPhoto: String? = "" //头像
    var realName: String? = "" //昵称
    var sid: String? = "" //展示的用户ID
    var focusNum: String? = "" //关注数
    var fansNum: String? = "" //粉丝数
    var topicNum: String? = "" //获赞数
    var brief: String? = "" //简介
    var city: String? = ""
    var sex: String? = "" //"1" 男
    var age: String? = ""
    var addTime: String? = "" //关注时间
    /**
     * Counts are strings but isFocus is an Int; compare isFocus with 1 and sex with "1".
     */
    var isFocus: Int? = 0 //是否关注 0否，1是
}
