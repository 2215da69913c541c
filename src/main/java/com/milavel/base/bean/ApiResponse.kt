package com.milavel.base.bean

import java.io.Serializable

/**
 * Serializable, so T must be serializable too for the whole object to serialize.
 */
data class ApiResponse<T>(var code: Int, var msg: String, var data: T) : Serializable {
    /**
     * Success is judged by the code alone, so a 200 with null data (EmptyBean calls) succeeds.
     */
    fun isSuccess() = 200 == code
}
