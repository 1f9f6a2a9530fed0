package com.quamevo.libs.api.service2

import com.quamevo.libs.api.entities.news.QiHuNewsChannel
import com.quamevo.libs.api.entities.news.QiHuNewsItem
import retrofit2.http.GET
import retrofit2.http.Query

interface NewsService {

    companion object {


    }

    /**
     * Query keys are "n" and "c": the count is sent as "n", the channel id as "c".
     */
    @NewsListApi
    @GET("v2/list")
    suspend fun getList(@Query("n") count: Int, @Query("c") channel: String): Array<QiHuNewsItem>

    @ChannelsApi
    @GET("v2/tabs")
    suspend fun getTabs(): Array<QiHuNewsChannel>


    /**
     * RUNTIME retention keeps these markers readable through reflection on the invoked method
     * while a request runs.
     */
    @Target(AnnotationTarget.FUNCTION)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class NewsListApi

    @Target(AnnotationTarget.FUNCTION)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ChannelsApi


}
