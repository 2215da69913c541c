/*
 * Data class whose equals, hashCode, toString and copy use only id and title; flag, declared in
 * the body, is left out of them.
 */
package com.milavel.app.shumagang.ui.service.bean

data class TypeBean(val id: String, var title: String) {
    var flag: String? = ""
}
