/*
 * Holds a video's id, title and URL as non-null strings, empty by default.
 */
package com.milavel.app.shumagang.ui.newspaper.bean

class NewsPagerNewVideo {

    var id: String = ""//": "c0f0244c48df45cfb2c6f7adbcbf20d2",
    var title: String = ""//": "清晨的公园美如画",
    var videoUrl: String = ""
}
