/*
 * Room entity and Parcelable keyed by file path, with noteId stored in column note.
 */
package com.quamevo.camera.pet

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity
data class Image(@PrimaryKey val path: String, @ColumnInfo(name = "note") val noteId: Long) : Parcelable
