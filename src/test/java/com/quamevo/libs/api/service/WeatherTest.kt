/*
 * Checks that weather and switch data reach the library only through a background sync, and that a
 * second sync inside the server's interval sends no request. Each test points the library at a
 * LocalServer and starts from freshLibs. It shows the read failing or returning false before any
 * sync, then triggers the sync. It polls on the main looper with waitUntil until the stored value
 * reads back, and ends by checking the recorded request paths.
 */
package com.quamevo.libs.api.service

import com.quamevo.libs.LocalServer
import com.quamevo.libs.api.entities.ytcm.YiTiCMWeather
import com.quamevo.libs.freshLibs
import com.quamevo.libs.json
import com.quamevo.libs.waitUntil
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeatherTest {

    @Test
    fun weatherComesFromARefreshAndIsNotFetchedAgainWithinTheInterval() {
        // The weather object travels as a quoted JSON string inside the weather field, so the
        // library decodes two levels; distance is the only number in it.
        val weather = """{"province_name":"广东","py_province":"guangdong","city_name":"深圳","py_city":"shenzhen",
            "state_detailed":"晴","tem1":"30","tem2":"24","tem_now":"27","wind_state":"南风","humidity":"60%",
            "city_code":"101280601","time_at":"12:00","created_at":"c","updated_at":"u","distance":3}"""
        LocalServer { json("""{"weather":${JSONObject.quote(weather)}}""") }.use { s ->
            val libs = freshLibs()
            // With nothing stored yet the read throws JSONException, which is also what the wait
            // below polls past.
            assertThrows(JSONException::class.java) { libs.fetchYiTiCMWeather() }
            libs.spirit()
            waitUntil { runCatching { libs.fetchYiTiCMWeather() }.isSuccess }
            assertEquals(
                YiTiCMWeather("广东", "guangdong", "深圳", "shenzhen", "晴", "30", "24", "27", "南风", "60%", "101280601", "12:00", "c", "u", 3),
                libs.fetchYiTiCMWeather()
            )
            libs.spirit()
            // The pause gives a stray second request time to be recorded before the paths are
            // checked.
            Thread.sleep(300)
            assertEquals(listOf("/get_weather.php"), s.paths)
        }
    }

    @Test
    fun switchesAreStoredAndSyncedNoMoreOftenThanTheServerSays() {
        LocalServer { json("""{"ri":60000,"cnf":{"switch":{"ret":{"s1":true,"s2":false}}}}""") }.use { s ->
            val libs = freshLibs()
            // An unsynced switch reads false, so the wait below ends only once the synced s1 is
            // stored.
            assertFalse(libs.isLimitsAllow("p", "s1"))
            libs.doSyncLimits()
            waitUntil { libs.isLimitsAllow("p", "s1") }
            assertFalse(libs.isLimitsAllow("p", "s2"))
            // The switch request carries the model, the channel of the manifest and the device id.
            assertTrue(s.paths.single().matches(Regex("/index\\.php\\?prcs=switch&mdl=.*&cp=CI001&aid.*")))
            libs.doSyncLimits()
            Thread.sleep(300)
            assertEquals(1, s.paths.size)
        }
    }
}
