/*
 * Contract for syncing switches and checking them by sid, and for reading and refreshing weather.
 */
package com.quamevo.libs.api.service

import com.quamevo.libs.api.entities.ytcm.YiTiCMWeather
import org.json.JSONException

/**
 * 开关同步与天气获取
 */
internal interface WeatherRepository {

    suspend fun syncSwitches()

    fun isSwitchOn(sid: String): Boolean

    @Throws(JSONException::class)
    fun getWeather(): YiTiCMWeather?

    suspend fun refreshWeather()
}
