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
    suspend fun insertPetWithUpcomings(ref:Array<PetUpcomingRef>)

    @Delete
    suspend fun deletePetWithUps(ref:Array<PetUpcomingRef>)
    /**
     * The relation is loaded in a second query, and the transaction keeps the pet and its
     * upcomings consistent.
     */
    @Transaction
    @Query("select * from pet")
    suspend fun getPetWithUpcomings():PetWithUpcomings?
}
