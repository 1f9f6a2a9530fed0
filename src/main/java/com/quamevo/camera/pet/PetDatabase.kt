/*
 * Declares the Room database file Pet.db, holding six entity tables, and hands out one DAO per
 * area. The schema is version 1, and no schema file is exported.
 */
package com.quamevo.camera.pet

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
        entities = [Pet::class, Image::class, Note::class, Upcoming::class, PetUpcomingRef::class, PetUpcomingCheck::class],
        version = 1, exportSchema = false
)
@TypeConverters(Converters::class)
abstract class PetDatabase : RoomDatabase() {
    abstract fun daoPet(): PetDao
    abstract fun daoNoteWithImages(): NoteWithImagesDao
    abstract fun daoUpc(): UpcomingDao
    abstract fun daoPetWithUps(): PetWithUpcomingDao
    abstract fun daoPetUpcChk(): PetUpcomingCheckDao

    /**
     * Builds from the application context so the database does not hold on to an activity; obtain
     * is the entry point the app calls.
     */
    companion object Instance : Singleton<PetDatabase, Context>({ context ->
        Room.databaseBuilder(
                context.applicationContext,
                PetDatabase::class.java, "Pet.db"
        ).build()
    })
}
