/*
 * Streams a GET to a url the caller gives and returns the raw ResponseBody, which the caller must
 * read and close.
 */
package com.quamevo.libs.api.service2

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {

    /**
     * 下载文件
     * @param url : 文件地址
     */
    @Streaming
    @GET
    suspend fun download(@Url url:String) : ResponseBody


}
