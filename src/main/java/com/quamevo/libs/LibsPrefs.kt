package com.quamevo.libs

import android.content.Context
import android.content.SharedPreferences

/**
 * The library's own preferences: switches, weather cache and sync times.
 */
class LibsPrefs private constructor(context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences("libs", Context.MODE_PRIVATE)

    companion object {
        // Each call makes a new wrapper. Android hands out the same SharedPreferences for the name
        // "libs" within a process, so all wrappers see the same data.
        fun obtain(context: Context) = LibsPrefs(context.applicationContext)
    }
}
