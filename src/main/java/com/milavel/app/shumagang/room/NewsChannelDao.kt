/*
 * Room DAO for NewsChannel rows that inserts with replace on conflict, lists all rows, clears the
 * table or deletes one row by id.
 */
package com.milavel.app.shumagang.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NewsChannelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg channels: NewsChannel?)

    /**
     * Adding 0 makes SQLite compare the ids as numbers, so "10" sorts after "9" rather than before
     * "2".
     */
    @Query("SELECT * FROM NewsChannel ORDER BY id+0 ASC")
    fun getAll():MutableList<NewsChannel>

    @Query("DELETE FROM NewsChannel")
    fun deleteAll()

    @Query("DELETE FROM NewsChannel WHERE id = :id")
    fun deleteById(id:String?):Int

}
