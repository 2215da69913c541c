/*
 * Generic response wrapper carrying a status code, message and payload.
 */
package com.milavel.base.bean

import java.io.Serializable

data class ApiResponse<T>(var code: Int, var msg: String, var data: T) : Serializable {
    fun isSuccess() = 200 == code && data != null
}
