/*
 * Lets a news channel's id, title and optional position travel through Android Parcels.
 * writeToParcel writes the three strings in order, and the companion CREATOR hands reading to a
 * private creator that reads them back in that same order.
 */
package com.quamevo.libs.api.entities.news

import android.os.Parcel
import android.os.Parcelable

data class NewsChannel(
    val id: String,
    val title: String,
    val position: String?,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    private class NewsChannelCreator : Parcelable.Creator<NewsChannel> {
        override fun createFromParcel(parcel: Parcel): NewsChannel {
            // Reads must follow the write order. The !! on id and title means a parcel holding
            // null in either slot throws instead of building a channel.
            return NewsChannel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<NewsChannel?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<NewsChannel> by
        NewsChannelCreator()

}
