/*
 * Room row for the note table that is also Parcelable. writeToParcel writes id, pet, content,
 * location and date in that order, and CREATOR reads them back in the same order. The Date type
 * writes and reads its own parcel data.
 */
package com.quamevo.camera.pet

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "note")
data class Note(@PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0L,
                @ColumnInfo(name = "pet") val pet: String,
                @ColumnInfo(name = "content") var content: String,
                @ColumnInfo(name = "location") val location: String? = null,
                @ColumnInfo(name = "date") val date: Date
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(pet)
        out.writeString(content)
        out.writeString(location)
        date.writeToParcel(out, 0)
    }

    companion object CREATOR : Parcelable.Creator<Note> {
        /**
         * Reading a null pet or content throws here because of the non-null assertions, while
         * location may be null.
         */
        override fun createFromParcel(parcel: Parcel) =
                Note(parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        Date.CREATOR.createFromParcel(parcel)
                )

        override fun newArray(size: Int): Array<Note?> = arrayOfNulls(size)
    }
}
