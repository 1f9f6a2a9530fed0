package com.quamevo.libs

import android.util.Log

/**
 * Settings of the library: switch flags (such as "LOGOUT", the log output switch) and the base URLs
 * of the servers it talks to.
 */
object LibsConfig {

    private const val TAG = "Libs"

    /**
     * Names of the flags that are on, e.g. "LOGOUT".
     */
    val flags: MutableSet<String> = mutableSetOf()

    /**
     * The ad-config server (IpService), which also serves the switches and the weather
     * (YiTiCMService).
     */
    @Volatile
    var apiBaseUrl: String = System.getProperty("libs.apiBaseUrl", "http://ads.example:7701/")

    /**
     * The news server (NewsService). No host is named for it, so news fails until this is set.
     * Both URLs start from the system properties libs.apiBaseUrl and libs.newsBaseUrl when given.
     */
    @Volatile
    var newsBaseUrl: String? = System.getProperty("libs.newsBaseUrl")

    /**
     * An exact, case-sensitive set lookup.
     */
    fun isEnabled(flag: String): Boolean = flags.contains(flag)

    fun logError(message: String) {
        Log.e(TAG, message)
    }

    /**
     * Debug output appears only while "LOGOUT" is in flags. logError always writes.
     */
    fun logDebug(message: String) {
        if (isEnabled("LOGOUT")) {
            Log.d(TAG, message)
        }
    }
}

/**
 * A top-level shortcut so callers need not name LibsConfig.
 */
fun logError(message: String) = LibsConfig.logError(message)
