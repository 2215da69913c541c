package com.milavel.app.shumagang.room

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "NewsChannel")
data class NewsChannel (@PrimaryKey val id: String, val isCheck: String, @Ignore var title: String)
