/*
 * Records and looks up a tick for one pet's upcoming item on one date in upCheck. Inserting the
 * same name, title and date twice leaves one row.
 */
package com.quamevo.camera.pet

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface PetUpcomingCheckDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPetUpcChk(puc: PetUpcomingCheck)

    @Delete
    suspend fun deletePetUpcomingCheck(puc: PetUpcomingCheck)

    /**
     * Returns null unless all three key parts match.
     */
    @Transaction
    @Query("select * from upCheck where name = :name and title = :title and date = :date")
    suspend fun getPetUpcChk(name: String, title: String, date: String): PetUpcomingCheck?
}
