/*
 * Picks a Retrofit body converter for each service method. A String return type gets the body
 * text. Otherwise the method's marker annotation selects a parser that builds the entity with
 * org.json. Required fields are read with get* calls, which throw JSONException when the field is
 * absent, and optional fields go through str or isNull. Methods with neither a String return type
 * nor a marker are declined.
 */
package com.quamevo.libs.api.service

import com.quamevo.libs.api.entities.ips.IpAdConf
import com.quamevo.libs.api.entities.ips.IpApk
import com.quamevo.libs.api.entities.ips.IpUpgrade
import com.quamevo.libs.api.entities.news.QiHuNewsChannel
import com.quamevo.libs.api.entities.news.QiHuNewsItem
import com.quamevo.libs.api.service2.IpService
import com.quamevo.libs.api.service2.NewsService
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Turns response bodies into raw Strings, or, for the methods marked with an Api annotation, into
 * their entities from JSON whose fields are named as the entity properties.
 */
internal class ResponseConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (type == String::class.java) {
            // use closes the body after reading it.
            return Converter<ResponseBody, String> { body -> body.use { it.string() } }
        }
        // Annotations are tested in this order and the first match wins.
        val parse: ((String) -> Any)? = when {
            annotations.any { it is IpService.AdConfApi } -> { text -> adConf(JSONObject(text)) }
            annotations.any { it is IpService.ApkListApi } -> { text -> JSONArray(text).objects { apk(it) } }
            annotations.any { it is IpService.UpgradeApi } -> { text -> upgrade(JSONObject(text)) }
            annotations.any { it is NewsService.NewsListApi } -> { text -> JSONArray(text).objects { newsItem(it) } }
            annotations.any { it is NewsService.ChannelsApi } -> { text ->
                JSONArray(text).objects { QiHuNewsChannel(it.getString("id"), it.getString("title")) }
            }
            else -> null
        }
        // Returning null declines the method, which leaves it to any later converter factory.
        return parse?.let { p -> Converter<ResponseBody, Any> { body -> body.use { p(it.string()) } } }
    }

    private inline fun <reified T> JSONArray.objects(item: (JSONObject) -> T): Array<T> =
        Array(length()) { item(getJSONObject(it)) }

    /**
     * Null when the key is missing or holds JSON null; any other value is returned as a string.
     */
    private fun JSONObject.str(name: String): String? = if (isNull(name)) null else getString(name)

    /**
     * Missing reports give an empty map. Otherwise each key maps to its array of strings, so
     * {"show":["u"]} gives show -> [u].
     */
    private fun JSONObject.reports(): Map<String, Array<String>> =
        optJSONObject("reports")?.let { reports ->
            reports.keys().asSequence().associateWith { key ->
                reports.getJSONArray(key).let { urls -> Array(urls.length()) { urls.getString(it) } }
            }
        } ?: emptyMap()

    /**
     * The kind follows `type`: an Sdk.Type string, else link, apk, obtain or extract.
     */
    private fun adConf(json: JSONObject): IpAdConf = json.run {
        val title = str("title")
        val desc = str("desc")
        val url = str("url")
        val icon = str("icon")
        // An absent or null duration stays null rather than becoming 0.
        val duration = if (isNull("duration")) null else getLong("duration")
        // type is required. Any value other than the four named kinds goes to Sdk.Type.from along
        // with a required key.
        when (val type = getString("type")) {
            "link" -> IpAdConf.Link(title, desc, url, icon, duration, reports())
            "apk" -> IpAdConf.Apk(title, desc, url, icon, duration, reports())
            "obtain" -> IpAdConf.Reward.Obtain(
                getDouble("price").toFloat(), getDouble("amount").toFloat(),
                getDouble("threshold").toFloat(), title, desc, url, icon, duration, reports()
            )
            "extract" -> IpAdConf.Reward.Extract(
                str("help"), if (isNull("amount")) null else getDouble("amount").toFloat(),
                title, desc, url, icon, duration, reports()
            )
            else -> IpAdConf.Sdk(
                IpAdConf.Sdk.Type.from(type), getString("key"), title, desc, url, icon, duration, reports()
            )
        }
    }

    private fun apk(json: JSONObject): IpApk = json.run {
        // Every field is required, so one missing field throws JSONException and fails the whole
        // response.
        IpApk(
            getString("id"), getString("icon"), getString("pkg"), getString("name"), getInt("vc"),
            getString("vn"), getString("url"), getString("desc"), getInt("target"), getLong("size"),
            getInt("count"), getString("md5"), reports()
        )
    }

    private fun upgrade(json: JSONObject): IpUpgrade = json.run {
        // All five fields are required; isForce must be a JSON boolean or a value org.json can
        // coerce to one.
        IpUpgrade(getInt("vc"), getString("vn"), getString("notice"), getBoolean("isForce"), getString("url"))
    }

    private fun newsItem(json: JSONObject): QiHuNewsItem = json.run {
        // images, largeImages and type may be absent. images stays a raw JSON string that
        // toNewsItem parses later.
        QiHuNewsItem(
            getString("title"), getString("url"), getLong("timestamp"), getString("source"),
            str("images"), str("largeImages"), str("type")
        )
    }
}
