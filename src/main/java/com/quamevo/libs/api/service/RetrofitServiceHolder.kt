/*
 * Lazily builds and caches a Retrofit service from a base URL, an OkHttp client and builder setup
 * supplied by subclasses. getService builds the service only once a base URL is available; while
 * getBaseUrl returns null it logs an error, returns null and tries again on the next call.
 */
package com.quamevo.libs.api.service

import com.quamevo.libs.LibsConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit

abstract class RetrofitServiceHolder<Service> constructor (
    private val serviceClass: Class<Service>
) {

    private var service: Service? = null

    fun getService(): Service? {
        if (service == null) {
            getBaseUrl()?.let {
                val builder = Retrofit.Builder().baseUrl(it)
                    .client(createClient())
                configureBuilder(builder)
                service = builder.build().create(serviceClass)
                if (it == null) {
                    LibsConfig.logError("获取执行对象的地址失败！！")
                }
            } ?: run {
                LibsConfig.logError("获取执行对象的地址失败！！")
            }
        }
        return service
    }

    protected abstract fun getBaseUrl(): String?

    protected abstract fun createClient(): OkHttpClient

    protected abstract fun configureBuilder(builder: Retrofit.Builder)

}
