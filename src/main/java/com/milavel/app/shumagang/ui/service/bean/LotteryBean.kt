/*
 * Mutable holder for one nullable page URL, which starts as an empty string rather than null.
 */
package com.milavel.app.shumagang.ui.service.bean

class LotteryBean {
    var pageUrl: String? = ""
}
