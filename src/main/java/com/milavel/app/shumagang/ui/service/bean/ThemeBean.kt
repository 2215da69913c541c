package com.milavel.app.shumagang.ui.service.bean

/**
 * 当天热门主题; only the logo is shown, the id opens ThemeDetailActivity.
 */
class ThemeBean {
    /**
     * Both fields start empty rather than null.
     */
    var id: String? = ""
    var logoUrl: String? = ""
}
