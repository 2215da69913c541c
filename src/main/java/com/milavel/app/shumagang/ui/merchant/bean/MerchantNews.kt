package com.milavel.app.shumagang.ui.merchant.bean

import java.io.Serializable

/**
 * One policy news item of a merchant page; webUrl is the page opened on tap.
 */
data class MerchantNews(
    val id: String = "",
    val picUrl: String = "",
    val title: String = "",
    val brief: String = "",
    val webUrl: String = ""
) : Serializable
