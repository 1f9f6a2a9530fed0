/*
 * Room type converters that turn stored epoch milliseconds into Date by wrapping a Calendar, and
 * turn a Date back by setting its year, month and day fields.
 */
package com.quamevo.camera.pet

import androidx.room.TypeConverter
import java.util.Calendar

class Converters {

    @TypeConverter
    fun getDateByMilliseconds(millisecond: Long): Date {
        return Calendar.getInstance().let {
            it.timeInMillis = millisecond
            return@let Date(it)
        }
    }

    @TypeConverter
    fun getMillisecondsByDate(date: Date): Long {
        return Calendar.getInstance().let {
            it.set(date.year, date.month, date.day)
            return@let it.timeInMillis
        }
    }
}
