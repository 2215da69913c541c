/*
 * Immutable Serializable data class of eight String properties; versionCode is text, so numeric
 * comparison must convert it first.
 */
package com.milavel.base.bean

import java.io.Serializable

data class Version(
    val flag: String,
    val id: String,
    val message: String,
    val publishDate: String,
    val type: String,
    val versionCode: String,
    val versionName: String,
    val downloadUrl:String
):Serializable
{

}
