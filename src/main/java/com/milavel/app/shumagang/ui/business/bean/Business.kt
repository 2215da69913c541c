/*
 * Holds one business entry's text fields, picture URL and add time.
 */
package com.milavel.app.shumagang.ui.business.bean

data class Business(
    val abstracts: String,
    val addTime: String,
    val id: String,
    val picUrl: String,
    val title: String,
    val typeName: String)
