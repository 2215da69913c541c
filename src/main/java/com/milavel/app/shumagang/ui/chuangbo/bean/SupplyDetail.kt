/*
 * Holds Supply's fields plus abstracts in an unrelated class, so converting between the two means
 * copying fields one by one.
 */
package com.milavel.app.shumagang.ui.chuangbo.bean

data class SupplyDetail(
    val abstracts: String,
    val addTime: String,
    val address: String,
    val businessName: String,
    val companyName: String,
    val id: String,
    val logoImg: String,
    val resultsCount: String,
    val typeName: String
)
