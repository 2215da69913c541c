/*
 * List entry: applyId drives its image, id and title its click.
 */
package com.milavel.app.shumagang.ui.merchant.bean

data class Merchant(
    val id: String,
    val title: String,
    val brief: String,
    val applyId: String,
)
