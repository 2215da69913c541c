package com.milavel.app.shumagang.ui.merchant.bean

import java.io.Serializable

/**
 * One picture of a merchant page section (advantages, services, space, entered companies).
 */
data class MerchantPic(
    val id: String = "",
    val imgUrl: String = "",
    val title: String = ""
) : Serializable
