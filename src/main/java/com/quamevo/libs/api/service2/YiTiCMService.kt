/*
 * Fetches get_weather.php and the prcs=switch page by GET, and returns each body as a String.
 */
package com.quamevo.libs.api.service2

import retrofit2.http.GET

interface YiTiCMService {

    companion object {

    }

    @GET("get_weather.php")
    suspend fun fetchWeather(): String


    @GET("index.php?prcs=switch")
    suspend fun fetchSwitches(): String


}
