/*
 * Mutable holder for a single nullable id, which starts as an empty string rather than null.
 */
package com.milavel.app.shumagang.ui.service.bean

class AiBaoAddBean {
    var id: String? = ""
}
