package com.quamevo.camera.pet

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.Locale

/**
 * A calendar day. month is 0-based, as in Calendar. toString() gives the day as yyyy-MM-dd, which
 * screens show and upcoming checks use as their per-day key.
 */
data class Date(val year: Int, val month: Int, val day: Int) : Parcelable {

    constructor(calendar: Calendar) : this(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
    )

    /**
     * Today.
     */
    constructor() : this(Calendar.getInstance())

    /**
     * Locale.ROOT keeps ASCII digits whatever the device locale, so the per-day key stays the
     * same. Month 0 prints as "01".
     */
    override fun toString() = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day)

    override fun describeContents(): Int = 0

    /**
     * Field order here must match the reads in createFromParcel exactly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(year)
        out.writeInt(month)
        out.writeInt(day)
    }

    /**
     * Named CREATOR because Parcelable looks up a static field of that exact name.
     */
    companion object CREATOR : Parcelable.Creator<Date> {
        override fun createFromParcel(parcel: Parcel) =
                Date(parcel.readInt(), parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<Date?> = arrayOfNulls(size)
    }
}
