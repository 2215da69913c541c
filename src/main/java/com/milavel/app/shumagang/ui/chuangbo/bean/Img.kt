/*
 * Pairs an image's id and URL with its integer width and height.
 */
package com.milavel.app.shumagang.ui.chuangbo.bean

data class Img(
    val id: String,
    val imgUrl: String,
    val width: Int,
    val height: Int
)
