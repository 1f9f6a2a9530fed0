/*
 * Detects the first launch after an install or a version-code increase by comparing the app's
 * version code with the one stored in preferences.
 */
package com.quamevo.camera

import android.content.Context
import android.content.SharedPreferences

private const val UPGRADED = "upgraded"

class PetPre(private val context: Context,private val pref : SharedPreferences = context.getSharedPreferences(SP, Context.MODE_PRIVATE)){
    @Suppress("DEPRECATION")
    private val mVersion = context.packageManager.getPackageInfo(context.packageName,0).versionCode


    companion object : Singleton<PetPre,Context>(::PetPre)

    /**
     * A fresh install reads the default 0, so version 5 gives true; after setUpgraded stores 5, it
     * stays false until the code rises.
     */
    val isUpgraded : Boolean
        get() = mVersion > pref.getInt(UPGRADED,0)

    fun setUpgraded(){
        pref.edit().putInt(UPGRADED, mVersion).apply()
    }


}
