/*
 * Defines the Room database holding the Search, NewsChannel and CommonType tables, and hands out
 * one shared instance that is built lazily under double-checked locking. Callers reach each table
 * only through its DAO getter.
 */
package com.milavel.app.shumagang.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Search::class, NewsChannel::class, CommonType::class],version = 9, exportSchema = false)
abstract class AppDatabase :RoomDatabase(){
    abstract fun searchDao(): SearchDao
    abstract fun newsChannelDao(): NewsChannelDao
    abstract fun typeDao(): CommonTypeDao

    companion object{
        @Volatile
        private var instance: AppDatabase? = null
        fun getInstance(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                // The null check outside the lock skips locking once the database exists. The
                // check inside the lock stops two threads that both passed the first check from
                // each building a database.
                instance ?: buildDatabase(context).also { instance = it }
            }
        }
        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(context.applicationContext,
                AppDatabase::class.java, "db_smg"
            ).fallbackToDestructiveMigration().build()
        }
    }
}
