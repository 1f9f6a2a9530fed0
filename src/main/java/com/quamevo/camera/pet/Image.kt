package com.quamevo.camera.pet

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable implementation from path and noteId.
 */
@Parcelize
data class Image(val path: String, val noteId: Long) : Parcelable
