/*
 * Serializable holder for one business's id, name and info text.
 */
package com.milavel.app.shumagang.ui.cloud.activity

import java.io.Serializable

data class BusinessParams(val id: String, val name: String, val info: String) : Serializable
