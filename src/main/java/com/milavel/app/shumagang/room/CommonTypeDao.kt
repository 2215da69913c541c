/*
 * Room DAO for CommonType that inserts with replace on conflict, clears the table and looks rows
 * up by flag.
 */
package com.milavel.app.shumagang.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CommonTypeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg types: CommonType?)

    @Query("DELETE FROM CommonType")
    fun deleteAll()

    /**
     * A null flag gives the SQL comparison flag = NULL, which matches no rows.
     */
    @Query("SELECT * FROM CommonType WHERE flag = :flag")
    fun getTypesByFlag(flag: String?):List<CommonType>

}
