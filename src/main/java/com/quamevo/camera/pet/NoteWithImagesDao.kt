/*
 * Room data access for notes and their images. Inserts and updates replace conflicting rows, and
 * the methods marked as transactions load each note together with its images.
 */
package com.quamevo.camera.pet

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface NoteWithImagesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNote(note: Note): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertImages(images: Array<Image>)

    @Transaction
    suspend fun insertNoteWithImages(note: Note, images: Array<String>?) {
        // The note is inserted first so that its row id can be stored on each image. For paths a
        // and b and id 7, the images are (a, 7) and (b, 7). A null array stores only the note.
        val id = insertNote(note)
        images?.let {
            insertImages(images.map { image -> Image(image, id) }.toTypedArray())
        }
    }

    /**
     * The id argument is the row limit, and the first row becomes the single result, which is null
     * when the pet has no notes.
     */
    @Transaction
    @Query("SELECT * FROM note WHERE pet = :name ORDER BY date ASC LIMIT :id")
    suspend fun getNoteWithImagesByPetLimitLast(name: String, id: Long): NoteWithImages?

    @Transaction
    @Query("SELECT * FROM note WHERE pet = :name ORDER BY date DESC LIMIT :id")
    suspend fun getNoteWithImagesByPetLimitNext(name: String, id: Long): NoteWithImages?

    @Transaction
    @Query("SELECT * FROM note WHERE pet = :name AND date(date/1000,'unixepoch','localtime') LIKE :year || '-' || printf('%02d', :month + 1) || '-%' GROUP BY DATE LIMIT 10")
    suspend fun getNotesWithImagesByPet(name: String, year: Int, month: Int): Array<NoteWithImages>

    @Transaction
    @Query("SELECT * FROM note WHERE id = :id LIMIT 1")
    suspend fun getNoteWithImagesById(id: Long): NoteWithImages?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setImage(vararg image: Image)

    @Query("DELETE FROM image WHERE note = :id")
    suspend fun deleteImagesByNote(id: Long)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setNote(note: Note)

    @Query("DELETE from note WHERE id=:id")
    suspend fun deleteNoteById(id: Long)
}
