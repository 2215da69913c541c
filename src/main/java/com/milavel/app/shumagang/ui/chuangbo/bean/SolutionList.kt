/*
 * Holds one solution entry as mutable strings; implementing Serializable lets instances pass
 * through Java object serialization.
 */
package com.milavel.app.shumagang.ui.chuangbo.bean

import java.io.Serializable

data class SolutionList(
        var addTime: String,
        var brief: String,
        var detailUrl: String,
        var id: String,
        var picUrl: String,
        var title: String
) : Serializable
