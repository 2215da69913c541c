/*
 * Holds one technology listing's detail as plain strings plus a list of Img entries; as a data
 * class it compares by value.
 */
package com.milavel.app.shumagang.ui.chuangbo.bean

data class TechnologyDetail(
    val addTime: String,
    val address: String,
    val businessName: String,
    val detailInfo: String,
    val id: String,
    val imgList: List<Img>,
    val linkMan: String,
    val maturityName: String,
    val money: String,
    val picUrl: String,
    val sourceName: String,
    val title: String,
    val typeName: String
)
