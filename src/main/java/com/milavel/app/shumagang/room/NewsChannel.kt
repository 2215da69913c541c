/*
 * Room entity for one news channel row, keyed by a string id.
 */
package com.milavel.app.shumagang.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "NewsChannel")
data class NewsChannel (@PrimaryKey val id: String, val isCheck: String, var title: String)
