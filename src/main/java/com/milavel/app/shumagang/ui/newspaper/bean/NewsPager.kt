/*
 * Holds one paper entry: an id, a title and its list of images.
 */
package com.milavel.app.shumagang.ui.newspaper.bean

class NewsPager {

    var id: String? = ""//": "3a4a2cc4a3494cc69062bbeb3401f82c",
    var dataTitle: String? = ""//": "2021-06-28",
    var imgList: List<NewsPagerImg>? = null
}
