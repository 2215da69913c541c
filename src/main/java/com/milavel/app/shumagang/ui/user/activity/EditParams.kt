/*
 * Serializable launch argument for the edit screen: field type, starting text, record id and
 * company flag.
 */
package com.milavel.app.shumagang.ui.user.activity

import java.io.Serializable

data class EditParams(
    val type: EditType,
    val value: String,
    val id: String,
    val isCompany: Boolean
) : Serializable
