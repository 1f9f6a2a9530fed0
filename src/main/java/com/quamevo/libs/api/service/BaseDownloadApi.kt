/*
 * Base for download-style API classes, offering two ways to run a suspending call. launchCall
 * starts the call in GlobalScope on the IO dispatcher and reports success or failure to a callback
 * on the main thread. checkAndRun throttles a call using a last-time value and an interval stored
 * in shared preferences. Neither rethrows: failures become callback arguments or preference
 * updates.
 */
package com.quamevo.libs.api.service

import android.content.Context
import com.quamevo.libs.LibsConfig
import com.quamevo.libs.LibsPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseDownloadApi(context: Context) {

    companion object {

        // Runs the call on the IO dispatcher and delivers the outcome on the main thread
        @JvmStatic protected fun <T> launchCall(
            call: suspend () -> T?,
            callback: (Boolean, T?, Exception?) -> Unit)
                = GlobalScope.launch(Dispatchers.IO) {
            try {
                // A null result counts as failure: the thrown exception reaches the catch, so the
                // callback receives false, null and that exception.
                val result = call()
                    ?: throw NullPointerException(
                        "Api obtain nothing by ${call.javaClass.enclosingMethod?.name}!!"
                    )
                withContext(Dispatchers.Main) {
                    callback(
                        true,
                        result,
                        null
                    )
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback(
                        false,
                        null,
                        e
                    )
                }
            }
        }

    }

    internal val prefs = LibsPrefs.obtain(context).prefs

    protected suspend fun checkAndRun(key: String,
                                      timeKey: String,
                                      name: String,
                                      call: suspend () -> String?,
                                      callback: (String) -> Unit) {
        val currentTime = System.currentTimeMillis()
        val lastTime = prefs.getLong(key, 0)
        val interval = prefs.getLong(timeKey, 10000)
        // Returns without calling while the interval (default 10000 ms) has not passed; e.g.
        // lastTime 1000, now 8000 gives 7000 < 10000, so nothing runs.
        if (currentTime - lastTime < interval) return

        // Records the current time and resets the interval to 10000 ms, so the next attempt for
        // this key waits at least 10 seconds.
        fun doErrorFinal() {
            prefs.edit()
                .putLong(key,
                    System.currentTimeMillis())
                .putLong(timeKey,
                    10000).apply()
        }
        try {
            // An exception or a null response both fall through to doErrorFinal; an exception
            // thrown by callback is logged and also ends there.
            call()
        } catch (e: Exception) {
            null
        }?.let {resp->
            try {
                callback(resp)
            } catch (e: Exception) {
                LibsConfig.logError("处理 $name 的响应 $resp 时出现异常！！")
                // 处理结果失败
                doErrorFinal()
            }
        } ?: run {
            // 获取失败
            doErrorFinal()
        }
    }

}
