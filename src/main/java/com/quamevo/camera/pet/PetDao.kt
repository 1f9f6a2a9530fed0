/*
 * Room queries for the pet table. Inserts replace an existing row with the same name, and deletes
 * match on name.
 */
package com.quamevo.camera.pet

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface PetDao {
    @Transaction
    @Query("select * from pet")
    suspend fun getPets(): Array<Pet>

    /**
     * With no ORDER BY, which row comes back is not fixed; the result is null when the table is
     * empty.
     */
    @Transaction
    @Query("select * from pet limit 1")
    suspend fun getPet(): Pet?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPet(pet: Pet)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setPet(vararg pet: Pet)

    @Delete
    suspend fun deletePet(pet: Pet)
}
