/*
 * Caches boolean switches and a weather record in the inherited prefs and limits network fetches
 * with stored timestamps and intervals. syncSwitches waits until its stored interval has passed,
 * then writes every returned flag with the new timestamp and interval in one edit, and isSwitchOn
 * reads those flags back. refreshWeather passes its timestamp and interval keys to checkAndRun and
 * stores the raw weather JSON, which getWeather parses later. Both fetches use a Retrofit service
 * whose OkHttp client carries QueryParamInterceptor.
 */
package com.quamevo.libs.api.service

import android.content.Context
import com.quamevo.libs.LibsConfig
import com.quamevo.libs.api.entities.ytcm.YiTiCMWeather
import com.quamevo.libs.api.service2.YiTiCMService
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit

/**
 * 天气仓库实现，提供开关同步，天气获取等接口
 */
internal class WeatherRepositoryImpl(context: Context) : BaseDownloadApi(context), WeatherRepository {

    companion object {
        // 开关同步间隔时间，单位毫秒
        private const val KEY_SYNC_SWITCH_INTERVAL = "396DF75C68C03C0E"
        // 上次同步开关的时间
        private const val KEY_LAST_SYNC_SWITCH_AT = "1B92904EA8FE0B11"
        // 下载天气开始时间
        private const val KEY_LAST_REFRESH_WEATHER_AT = "63E7FF4008323C3B"
        // 下载天气间隔时间
        private const val KEY_REFRESH_WEATHER_INTERVAL = "A3FEB9DC67B88CBC"
        // 天气数据
        private const val KEY_WEATHER = "5C193EDAB1214585"

        /**
         * Used only until a successful sync stores the server's ri value in its place.
         */
        private const val DEFAULT_SYNC_SWITCH_INTERVAL = 10 * 1000L // 默认同步开关间隔
        /**
         * 4 h = 14,400,000 ms. refreshWeather writes this value back on each success, so the
         * weather interval never comes from the server.
         */
        private const val DEFAULT_REFRESH_WEATHER_INTERVAL = 4 * 60 * 60 * 1000L // 默认同步天气间隔

    }

    // 开关与天气的网络服务
    private val service: YiTiCMService = run {
        val client = OkHttpClient.Builder().addInterceptor(QueryParamInterceptor(context)).build()
        Retrofit.Builder().baseUrl(LibsConfig.apiBaseUrl).client(client).addConverterFactory(ResponseConverterFactory()).build().create(YiTiCMService::class.java)
    }

    override suspend fun syncSwitches() {
        val currentTimeMillis = System.currentTimeMillis()
        // A missing timestamp reads as 0, so elapsed equals the current epoch time and the first
        // call always syncs.
        val elapsed = currentTimeMillis - prefs.getLong(KEY_LAST_SYNC_SWITCH_AT, 0)
        val intervalSyncSwitch = prefs.getLong(KEY_SYNC_SWITCH_INTERVAL, DEFAULT_SYNC_SWITCH_INTERVAL)
        // Example: last sync at 1,000,000, now 1,005,000, interval 10,000 gives elapsed 5,000,
        // which is below the interval, so the method returns.
        if (elapsed < intervalSyncSwitch) {
            LibsConfig.logError("当前开关同步间隔时间 $elapsed 小于默认的 $intervalSyncSwitch 不需要同步！！")
            return
        }

        var data: String? = null
        try {
            // Network or conversion failures are logged and swallowed, leaving data null.
            data = service.fetchSwitches()
        } catch(e: Exception) {
            LibsConfig.logError("同步开关数据出现异常：$e！！")
        }
        if (data != null) {
            try {
                val jsonResponse = JSONObject(data)
                val cnf = jsonResponse.getJSONObject("cnf")
                val switch = cnf.getJSONObject("switch")
                val ret = switch.getJSONObject("ret")

                // Nothing is applied if parsing throws before apply, including the timestamp, so
                // the next call retries at once.
                val edit = prefs.edit()
                // Each response key becomes a preference key. Switches missing from the response
                // keep their old stored values.
                for (key in ret.keys()) {
                    edit.putBoolean(key, ret.getBoolean(key))
                }
                edit.putLong(KEY_LAST_SYNC_SWITCH_AT, currentTimeMillis).putLong(KEY_SYNC_SWITCH_INTERVAL, jsonResponse.getLong("ri")).apply()
            } catch (e: Exception) {
                LibsConfig.logError("解析开关数据 $data 出现异常！！")
            }
        } else {
            LibsConfig.logError("获取开关失败！！")
        }
    }

    /**
     * An unknown or never-synced sid reads as false.
     */
    override fun isSwitchOn(sid: String): Boolean {
        return prefs.getBoolean(sid, false)
    }

    @Throws(JSONException::class)
    override fun getWeather(): YiTiCMWeather? {
        val data = prefs.getString(KEY_WEATHER, null) ?: return null
        // 只有缓存内容无法解析为 JSON 时返回 null，字段缺失时抛出异常
        val json = try {
            JSONObject(data)
        } catch (e: Exception) {
            null
        } ?: return null
        return with(json) {
            YiTiCMWeather(
                getString("province_name"),
                getString("py_province"),
                getString("city_name"),
                getString("py_city"),
                getString("state_detailed"),
                getString("tem1"),
                getString("tem2"),
                getString("tem_now"),
                getString("wind_state"),
                getString("humidity"),
                getString("city_code"),
                getString("time_at"),
                getString("created_at"),
                getString("updated_at"),
                getInt("distance").toLong()
            )
        }
    }

    override suspend fun refreshWeather() {
        checkAndRun(KEY_LAST_REFRESH_WEATHER_AT,
            KEY_REFRESH_WEATHER_INTERVAL,
            "weather",
            { service.fetchWeather() },
            {
                val json = JSONObject(it)
                val yticmWeatherJson = json.getString("weather")
                if (yticmWeatherJson.isEmpty()) {
                    throw IllegalArgumentException("Weather is empty!!")
                }

                // The timestamp is saved only after a non-empty weather string, together with the
                // payload.
                prefs.edit().putString(KEY_WEATHER, yticmWeatherJson)
                        .putLong(KEY_LAST_REFRESH_WEATHER_AT, System.currentTimeMillis())
                        .putLong(KEY_REFRESH_WEATHER_INTERVAL, DEFAULT_REFRESH_WEATHER_INTERVAL).apply()
            })
    }

}
