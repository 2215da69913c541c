/*
 * Serializable user record; all fields are mutable, nullable and empty by default.
 */
package com.milavel.app.shumagang.ui.account.bean

import java.io.Serializable

data class User(
    var addTime: String? = "",
    var id: String? = "",
    var photoUrl: String? = "",
    var tel: String? = "",
    var token: String? = "",
    var uName: String? = "",
    var isService: String? = ""
) : Serializable {
    /**
     * Declared in the body, so data-class equals, hashCode and copy ignore it.
     */
    var openids: String? = ""
}
