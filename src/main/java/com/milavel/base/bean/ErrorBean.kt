package com.milavel.base.bean

/**
 * Posted to BaseViewModel.mException: type is the request id, code the server or error code.
 */
data class ErrorBean(val type: Int, val code: Int, val orderSn: String = "")
