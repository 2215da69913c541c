/*
 * Immutable supply entry whose fields are all String, so resultsCount needs parsing before any
 * numeric use.
 */
package com.milavel.app.shumagang.ui.chuangbo.bean

data class Supply(
    val addTime: String,
    val address: String,
    val businessName: String,
    val companyName: String,
    val id: String,
    val logoImg: String,
    val resultsCount: String,
    val typeName: String
)
