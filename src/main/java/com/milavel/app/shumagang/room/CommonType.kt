/*
 * Room entity for the CommonType table, keyed by id. Its flag column is what CommonTypeDao filters
 * on.
 */
package com.milavel.app.shumagang.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "CommonType")
class CommonType(
    @PrimaryKey
    val id: String,
    val logoUrl: String? = "",
    val abstracts: String? = "",
    val typeName: String,
    var flag:String? = ""
)
