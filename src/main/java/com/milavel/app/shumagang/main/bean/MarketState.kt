/*
 * Pairs a status string with a message as an immutable value.
 */
package com.milavel.app.shumagang.main.bean

data class MarketState(
    val status: String,
    val msg: String
)
