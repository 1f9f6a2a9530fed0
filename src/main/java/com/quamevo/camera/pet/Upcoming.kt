package com.quamevo.camera.pet

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity keyed by title, with desc and a mutable checked column kept outside the constructor.
 */
@Entity
data class Upcoming(
    @PrimaryKey val title: String,
    val desc: String
) {
    @ColumnInfo(name = "checked")
    var isChecked: Boolean = false

    // Identity is the title alone
    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Rows with the same title are equal even if desc or isChecked differ.
        return (other as? Upcoming)?.title == title
    }
}
