/*
 * Serializable mutable holder whose properties are all nullable, yet each starts as an empty
 * string or zero.
 */
package com.milavel.base.bean

import java.io.Serializable

class ThirdBean : Serializable {
    var unionid: String? = ""
    var openid: String? = ""
    var nickname: String? = ""
    var headPic: String? = ""
    var wechat: Int? = 0
    var qq: Int? = 0
    var weibo: Int? = 0
}
