/*
 * Runs the given callback with no arguments and takes no response data.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

internal fun followSuccess(callback: () -> Unit) {
    callback.invoke()
}
