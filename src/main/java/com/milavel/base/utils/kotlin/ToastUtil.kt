package com.milavel.base.utils.kotlin

import android.widget.Toast

/**
 * Short toast on the application context; SimpleToast and show(msg) use it too.
 */
object ToastUtil {
    fun show(msg: String?) {
        // Null and empty messages show nothing.
        if (msg.isNullOrEmpty()) return
        Toast.makeText(ContextHolder.context, msg, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Top-level shortcut for ToastUtil.show that takes non-null text only.
 */
fun show(msg: String) {
    ToastUtil.show(msg)
}
