/*
 * Immutable value for one plan entry with typeName, but no picture URL.
 */
package com.milavel.app.shumagang.ui.cloud.bean

data class Plans(
    val abstracts: String,
    val addTime: String,
    val id: String,
    val title: String,
    val typeName: String
)
