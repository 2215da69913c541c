/*
 * Groups a list of Company entries with a list of Plans entries.
 */
package com.milavel.app.shumagang.ui.cloud.bean

data class HanCloudMain(
    val companyList: List<Company>,
    val plansList: List<Plans>
)
