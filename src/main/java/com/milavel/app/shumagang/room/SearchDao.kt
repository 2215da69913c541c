/*
 * Room DAO for Search rows that inserts with replace on conflict, clears the table and lists every
 * row sorted by pinYin ascending.
 */
package com.milavel.app.shumagang.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SearchDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg searches: Search?)

    @Query("SELECT * FROM Search ORDER BY pinYin ASC")
    fun getAll():MutableList<Search>

    @Query("DELETE FROM Search")
    fun deleteAll()

}
