/*
 * Holds a banner's id, picture URL and link, each empty by default.
 */
package com.milavel.app.shumagang.ui.newspaper.bean

class NewsPagerBanner {

    var id: String = ""//": "53",
    var picUrl: String = ""
    var outLink: String = ""
}
