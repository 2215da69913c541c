/*
 * Invokes callback and does nothing else; it takes no response.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

suspend fun zanSuccess(callback: () -> Unit) {
    callback()
}
