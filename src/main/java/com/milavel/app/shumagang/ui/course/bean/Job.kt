/*
 * Holds one item parsed by Gson: picUrl is also filled from "logoUrl" or "imgUrl" keys, title from
 * "typeName", and Serializable lets it go into Intent extras.
 */
package com.milavel.app.shumagang.ui.course.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Job(
    val abstracts: String,
    val addTime: String,
    val id: String,
    @SerializedName(value = "picUrl", alternate = ["logoUrl", "imgUrl"])
    val picUrl: String,
    @SerializedName(value = "title", alternate = ["typeName"])
    val title: String
) : Serializable
