/*
 * Plain data holder for a code and message pair.
 */
package com.milavel.base.bean

public data class BaseBean(
    val code: Int,
    val msg: String
)
