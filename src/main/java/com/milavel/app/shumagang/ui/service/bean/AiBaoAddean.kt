package com.milavel.app.shumagang.ui.service.bean

/**
 * Only carries an id; it defaults to empty, not null.
 */
class AiBaoAddean {
    var id: String? = ""
}
