/*
 * Immutable technology entry whose fields are all String, so money needs parsing before any
 * arithmetic or numeric sorting.
 */
package com.milavel.app.shumagang.ui.chuangbo.bean

data class Technology(
    val addTime: String,
    val address: String,
    val businessName: String,
    val id: String,
    val linkMan: String,
    val maturityName: String,
    val money: String,
    val sourceName: String,
    val title: String,
    val typeName: String
)
