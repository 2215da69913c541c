/*
 * Holds a user id paired with a head image URL.
 */
package com.milavel.app.shumagang.ui.account.bean

data class ServiceUser(
    val userId: String,
    val headUrl: String
)
