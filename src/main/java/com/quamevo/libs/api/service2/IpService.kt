/*
 * Declares Retrofit suspend calls. Two share the adv/bzy path and differ only by query, and two
 * hit index.php with fixed prcs values. Three carry runtime marker annotations that an interceptor
 * can read from the request's Invocation tag.
 */
package com.quamevo.libs.api.service2

import com.quamevo.libs.api.entities.ips.IpAdConf
import com.quamevo.libs.api.entities.ips.IpApk
import com.quamevo.libs.api.entities.ips.IpUpgrade
import retrofit2.http.GET
import retrofit2.http.Query

interface IpService {

    /**
     * apps goes out as a single applist value, so any joining of several names happens in the
     * caller.
     */
    @ApkListApi
    @GET("adv/bzy")
    suspend fun getApkList(
        @Query("posid") position: String,
        @Query("applist") apps: String
    ): Array<IpApk>

    @AdConfApi
    @GET("adv/bzy")
    suspend fun getAdConf(@Query("posid") posid: String): IpAdConf

    @UpgradeApi
    @GET("index.php?prcs=cmver")
    suspend fun getUpgrade(): IpUpgrade

    @GET("index.php?prcs=bzyyt")
    suspend fun getBzyYt(): String


    @Target(AnnotationTarget.FUNCTION)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ApkListApi

    @Target(AnnotationTarget.FUNCTION)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AdConfApi

    @Target(AnnotationTarget.FUNCTION)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class UpgradeApi


}
