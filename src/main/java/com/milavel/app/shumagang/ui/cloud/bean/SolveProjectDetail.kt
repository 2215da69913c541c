/*
 * Holds one entry's text fields, two Img lists and two Int width/height pairs.
 */
package com.milavel.app.shumagang.ui.cloud.bean

import com.milavel.app.shumagang.ui.chuangbo.bean.Img

/**
 * Generated equals compares all eleven properties, including both lists element by element.
 */
data class SolveProjectDetail(
    val abstracts: String,
    val addTime: String,
    val id: String,
    val plansList: List<Img>,
    val scenesList: List<Img>,
    val title: String,
    val typeName: String,
    val width2: Int,
    val height2: Int,
    val width3: Int,
    val height3: Int
)
