/*
 * Passes msg straight to ToastUtil.show and adds nothing.
 */
package com.milavel.base.utils

import com.milavel.base.utils.kotlin.ToastUtil

object SimpleToast {
    fun show(msg: String) {
        ToastUtil.show(msg)
    }
}
