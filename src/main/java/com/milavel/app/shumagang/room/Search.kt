package com.milavel.app.shumagang.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One search history entry; the query text is the key, so searching the same text again replaces
 * the stored row. pinYin is the sort key and defaults to the text itself.
 */
@Entity(tableName = "Search")
data class Search(@PrimaryKey val value: String, val pinYin: String = value)
