/*
 * Immutable value for one company entry: id, title, abstracts, picUrl and addTime.
 */
package com.milavel.app.shumagang.ui.cloud.bean

/**
 * As a data class, equality and hashCode cover all five strings.
 */
data class Company(
    val abstracts: String,
    val addTime: String,
    val id: String,
    val picUrl: String,
    val title: String
)
