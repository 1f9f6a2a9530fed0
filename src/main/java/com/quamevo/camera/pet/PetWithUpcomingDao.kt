/*
 * Adds and removes pet-to-upcoming links and reads a pet together with its linked items.
 */
package com.quamevo.camera.pet

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface PetWithUpcomingDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPetWithUpcomings(vararg ref:PetUpcomingRef)

    @Delete
    suspend fun deletePetWithUps(vararg ref:PetUpcomingRef)
    /**
     * The query selects every pet but the return type holds one, so Room gives the first row, or
     * null when none exists.
     */
    @Transaction
    @Query("select * from pet")
    suspend fun getPetWithUpcomings():PetWithUpcomings?
}
