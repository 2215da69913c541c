/*
 * Holds one demand's fields, all typed as strings, including money and expectTime.
 */
package com.milavel.app.shumagang.ui.chuangbo.bean

data class Demand(
    val addTime: String,
    val address: String,
    val expectTime: String,
    val id: String,
    val money: String,
    val title: String,
    val typeName: String
)
