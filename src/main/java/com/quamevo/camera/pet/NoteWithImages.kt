/*
 * Pairs a note with its image rows, which Room fills by matching each image's note column to the
 * note id. The note is parcelled first. A flag of 1 follows, then the image count and each image;
 * when images is null, a flag of 0 follows instead. createFromParcel reads these back in the same
 * order.
 */
package com.quamevo.camera.pet

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Relation

data class NoteWithImages(
    @Embedded val note: Note,
    @Relation(parentColumn = "id", entityColumn = "note")
    var images: List<Image>?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        note.writeToParcel(out, 0)
        images?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach { image ->
                image.writeToParcel(out, 0)
            }
        } ?: run { out.writeInt(0) }
    }

    companion object CREATOR : Parcelable.Creator<NoteWithImages> {

        override fun createFromParcel(parcel: Parcel) =
            NoteWithImages(
                Note.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null
                else {
                    // Reads exactly as many images as the stored count, in write order; each image as
                    // @Parcelize wrote it: path, then noteId.
                    with(parcel.readInt()) {
                        val list = ArrayList<Image>(this)
                        // The loop only counts iterations, so a stored count of 3 reads exactly
                        // three images.
                        for (i in this downTo 1) {
                            list.add(Image(parcel.readString()!!, parcel.readLong()))
                        }
                        list
                    }
                }
            )

        override fun newArray(size: Int): Array<NoteWithImages?> = arrayOfNulls(size)
    }
}
