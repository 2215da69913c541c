/*
 * Holds account profile fields as immutable constructor values; sex, brief and age are mutable,
 * start empty, and lie outside the generated equals, hashCode, toString and copy.
 */
package com.milavel.app.shumagang.ui.user.bean

data class AccountData(
    val abstracts: String,
    val addTime: String,
    val address: String,
    val businessName: String,
    val companyName: String,
    val emails: String,
    val id: String,
    val jobName: String,
    val linkMan: String,
    val linkPhone: String,
    val logoImg: String,
    val typeName: String,
    val userId: String
) {
    var sex: String = ""
    var brief: String = ""
    var age: String = ""
}
