/*
 * Holds one image URL string as an immutable data class value.
 */
package com.milavel.app.shumagang.ui.user.bean

data class UploadData(
    val imgUrl: String
)
