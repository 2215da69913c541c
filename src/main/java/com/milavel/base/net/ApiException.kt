package com.milavel.base.net

/**
 * A server error (code and message) that BaseViewModel reports as ErrorBean(type, mErrorCode).
 */
class ApiException(val msg: String, val mErrorCode: Int) : RuntimeException(msg)
