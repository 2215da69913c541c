/*
 * Carries a demand's full fields: Demand's fields plus detailInfo and a list of Img entries.
 */
package com.milavel.app.shumagang.ui.chuangbo.bean

data class DemandDetail(
    val addTime: String,
    val address: String,
    val detailInfo: String,
    val expectTime: String,
    val id: String,
    val imgList: List<Img>,
    val money: String,
    val title: String,
    val typeName: String
)
