/*
 * Declares a facade contract with no implementation here. Most asynchronous calls return a Job,
 * which callers can add to the jobs list of the cancelable base classes. Results arrive either
 * through a success lambda with an optional fail lambda, or through one callback taking a flag, a
 * value or null, and an exception or null. Each deprecated overload keeps an older single-callback
 * or map-based form.
 */
package com.quamevo.libs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.quamevo.libs.api.entities.ips.IpAdConf
import com.quamevo.libs.api.entities.ips.IpApk
import com.quamevo.libs.api.entities.ips.IpUpgrade
import com.quamevo.libs.api.entities.news.NewsChannel
import com.quamevo.libs.api.entities.news.NewsItem
import com.quamevo.libs.api.entities.ytcm.YiTiCMWeather
import com.quamevo.libs.sdk.SdkPar
import kotlinx.coroutines.Job
import org.json.JSONException

interface ILibs {

    fun doSyncLimits()

    fun isLimitsAllow(pid: String, sid: String): Boolean

    fun spirit()

    fun dlApkFromAliStore(aliUri: String)

    fun launchAliStore()

    fun unloadAliStore()

    /**
     * Older form, where one callback carries the flag, the config or null, and the exception or
     * null.
     */
    @Deprecated("This function was deprecated because of more redundant parameters")
    fun fetchIpAdConf(position: String, callback: (Boolean, IpAdConf?, Exception?) -> Unit): Job

    /**
     * Because fail is the last parameter, a trailing lambda binds to fail, so success must be
     * passed by position or by name.
     */
    fun fetchIpAdConf(position: String, success: (IpAdConf) -> Unit, fail: ((Throwable) -> Unit)? = null): Job

    fun fetchIpApks(position: String, apps: Array<String>, success: (Array<IpApk>) -> Unit, fail: ((Throwable) -> Unit)? = null): Job

    fun fetchIpUpgrade(callback: (Boolean, IpUpgrade?, Exception?) -> Unit): Job

    fun preloadInspireVideo(position: String, success: (() -> Unit)? = null, fail: ((Throwable) -> Unit)? = null): Job

    fun preloadInspireVideo(position: String, conf: IpAdConf.Sdk, success: (() -> Unit)? = null, fail: ((Throwable) -> Unit)? = null): Job

    /**
     * Returns a Boolean rather than a Job, so there is nothing to add to a jobs list.
     */
    fun launchInspireVideo(activity: Activity, position: String, shouldExitSource: Boolean = false, needOpenCash: Boolean = true, close: ((Boolean, Boolean) -> Unit)? = null): Boolean

    fun launchFullscreenVideo(host: Activity, position: String, show: (() -> Unit)? = null, close: ((Boolean) -> Unit)? = null, fail: ((Throwable) -> Unit)? = null): Job

    /**
     * Returns nothing, and the view or exception arrives only through callback.
     */
    fun fetchTemplateView(activity: Activity, key: String, type: SdkType, click: () -> Unit, callback: (Boolean, View?, Exception?) -> Unit)

    /**
     * Synchronous, and declares JSONException so Java callers must handle it.
     */
    @Throws(JSONException::class)
    fun fetchYiTiCMWeather(): YiTiCMWeather

    fun fetchNewsChannels(success: (Array<NewsChannel>) -> Unit, fail: ((Throwable) -> Unit)? = null): Job

    fun fetchNewsItems(activity: Activity? = null, channel: NewsChannel? = null, success: (Array<NewsItem>) -> Unit, fail: ((Throwable) -> Unit)? = null): Job

    fun loadSplashAdvert(position: String, container: ViewGroup, success: (SdkSplashResult) -> Unit, fail: ((Throwable) -> Unit)? = null): Job

    fun loadTemplateAdvert(container: ViewGroup, position: String, success: ((View) -> Unit)? = null, fail: ((Throwable) -> Unit)? = null, click: (() -> Unit)? = null, show: (() -> Unit)? = null): Job

    @Deprecated("This function was deprecated because of more redundant parameters")
    fun initSdks(appIds: Map<SdkType, String>, appName: String)

    /**
     * Accepts any number of SdkPar values, including none.
     */
    fun initSdks(vararg pars: SdkPar)

    enum class SdkType {
        TT,
        GDT
    }

    /**
     * These values are what loadSplashAdvert passes to its success callback.
     */
    enum class SdkSplashResult {
        SHOWN,
        SKIP,
        OVER,
        CLICK
    }

    fun install(source: String, name: String? = null, allowHuman: Boolean = false)

    /**
     * The companion is named, so the constants resolve as both ILibs.POS00045 and
     * ILibs.Holder.POS00045.
     */
    companion object Holder {
        const val POS00045 = "POS00045"
        const val POS00046 = "POS00046"
        const val POS00047 = "POS00047"
    }


}
