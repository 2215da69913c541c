/*
 * Holds one image's date, type and picture URL as non-null strings, empty by default.
 */
package com.milavel.app.shumagang.ui.newspaper.bean

class NewsPagerImg {

    var date: String = ""//": "20210517",
    var type: String = ""//": 2,
    var picUrl: String = ""
}
