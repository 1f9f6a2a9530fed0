/*
 * Room DAO that reads every Upcoming row into an array and inserts rows, replacing any row that
 * already has the same title.
 */
package com.quamevo.camera.pet

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UpcomingDao {
    @Suppress("AndroidUnresolvedRoomSqlReference")
    @Query("select * from upcoming")
    suspend fun getUps(): Array<Upcoming>

    @Suppress("AndroidUnresolvedRoomSqlReference")
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUps(vararg upcomings: Upcoming)
}
