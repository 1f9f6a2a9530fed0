/*
 * Implements ILibs with one object per process. Network calls each take a Retrofit service cached
 * by interface and base URL, and pass the request to launchCall together with the caller's
 * callback. Ad entry points first fetch the position's config from the ad-config service, reject
 * anything but an Sdk config, and then dispatch on its type to tt or gdt. An inspire video needs
 * preloadInspireVideo before launchInspireVideo, which reads the config the preload recorded for
 * that position. News lists interleave ads loaded the same way, weather and switches go through
 * one WeatherRepository per api base URL, and install downloads an apk and hands it to the package
 * installer.
 */
package com.quamevo.libs

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.quamevo.libs.api.UnusableRemoteException
import com.quamevo.libs.api.UnusableResponseException
import com.quamevo.libs.api.entities.ips.IpAdConf
import com.quamevo.libs.api.entities.ips.IpApk
import com.quamevo.libs.api.entities.ips.IpUpgrade
import com.quamevo.libs.api.entities.news.NewsChannel
import com.quamevo.libs.api.entities.news.NewsItem
import com.quamevo.libs.api.entities.news.QiHuNewsItem
import com.quamevo.libs.api.entities.ytcm.YiTiCMWeather
import com.quamevo.libs.api.service.ApkDownloaderImpl
import com.quamevo.libs.api.service.BaseDownloadApi
import com.quamevo.libs.api.service.QueryParamInterceptor
import com.quamevo.libs.api.service.ResponseConverterFactory
import com.quamevo.libs.api.service.RetrofitServiceHolder
import com.quamevo.libs.api.service.WeatherRepository
import com.quamevo.libs.api.service.WeatherRepositoryImpl
import com.quamevo.libs.api.service2.IpService
import com.quamevo.libs.api.service2.NewsService
import com.quamevo.libs.download.AppStoreClient
import com.quamevo.libs.news.GdtNativeAdItem
import com.quamevo.libs.sdk.AdvertLaunchException
import com.quamevo.libs.sdk.SdkPar
import com.quamevo.libs.sdk.SdkTtAdPar
import com.quamevo.libs.sdk.SdkTtVdPar
import com.quamevo.libs.sdk.SdkTxAdPar
import com.quamevo.libs.sdk.ads.AdLoaderImpl
import com.quamevo.libs.sdk.toutiao.DpSdkInitializer
import com.quamevo.libs.sdk.toutiao.TouTiaoAdvert
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Retrofit
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The library's entry: joins the ad SDKs, the ad-config, news and weather servers, and the
 * downloaders. One instance per process, see [obtain].
 */
class Libs private constructor(private val context: Context) : BaseDownloadApi(context), ILibs {

    companion object {

        // 每次拉取的新闻条数
        private const val NEWS_COUNT = 10

        // 每隔几条新闻插入一条广告
        private const val NEWS_PER_ADVERT = 3

        @Volatile
        private var instance: Libs? = null

        /**
         * The first call keeps the application context of [context]; later calls return the same
         * instance whatever context they pass (it may not be attached yet).
         */
        @JvmStatic
        fun obtain(context: Context): Libs = instance ?: synchronized(this) {
            // Checked again inside the lock so two threads that both passed the first check create
            // only one Libs.
            instance ?: Libs(context.applicationContext).also { instance = it }
        }
    }

    /**
     * Shared by the inspire-video, fullscreen, splash, template and news-ad paths.
     */
    private val tt = TouTiaoAdvert()

    /**
     * Used on the same paths as tt; which of the two serves a call depends on the Sdk type in the
     * position's config.
     */
    private val gdt = AdLoaderImpl()

    // 已预加载的激励视频：广告位 -> 配置
    private val inspireVideos = mutableMapOf<String, IpAdConf.Sdk>()

    // Services are made per base URL, so a changed setting takes effect on the next call.
    private val holders = mutableMapOf<String, RetrofitServiceHolder<*>>()

    /**
     * Keyed by the apiBaseUrl value at call time, and WeatherRepositoryImpl is built from the
     * context alone. A changed URL therefore gets a fresh repository, while the earlier one stays
     * in the map.
     */
    private val weathers = mutableMapOf<String, WeatherRepository>()

    /**
     * Built on the first install call only.
     */
    private val downloader by lazy { ApkDownloaderImpl(context) }

    /**
     * Supplies the base URL, the HTTP client and the converter from which RetrofitServiceHolder
     * builds the service for one interface.
     */
    private class ServiceHolder<Service>(
        serviceClass: Class<Service>,
        private val baseUrl: String?,
        private val context: Context
    ) : RetrofitServiceHolder<Service>(serviceClass) {
        override fun getBaseUrl(): String? = baseUrl

        /**
         * Every request made through this holder passes through a QueryParamInterceptor built with
         * the application context.
         */
        override fun createClient(): OkHttpClient =
            OkHttpClient.Builder().addInterceptor(QueryParamInterceptor(context)).build()

        override fun configureBuilder(builder: Retrofit.Builder) {
            // Lets service methods return either a String or the annotated entity types, as
            // ResponseConverterFactory decides.
            builder.addConverterFactory(ResponseConverterFactory())
        }
    }

    /**
     * The holder map is erased to RetrofitServiceHolder<*>, so the cast is unchecked. A null
     * service becomes UnusableRemoteException, so callers never receive null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <Service> service(serviceClass: Class<Service>, baseUrl: String?): Service =
        synchronized(holders) {
            // The key joins the interface name and base URL, for example "...IpService@<url>", so
            // each distinct URL gets its own holder. A null newsBaseUrl yields a key ending in
            // "@null".
            holders.getOrPut("${serviceClass.name}@$baseUrl") { ServiceHolder(serviceClass, baseUrl, context) }
        }.getService() as Service? ?: throw UnusableRemoteException("没有 ${serviceClass.simpleName} 的服务地址！！")

    /**
     * The URL setting is read on every call, so a change to LibsConfig applies without rebuilding
     * Libs.
     */
    private fun ip() = service(IpService::class.java, LibsConfig.apiBaseUrl)

    private fun news() = service(NewsService::class.java, LibsConfig.newsBaseUrl)

    private fun weather(): WeatherRepository = synchronized(weathers) {
        weathers.getOrPut(LibsConfig.apiBaseUrl) { WeatherRepositoryImpl(context) }
    }

    /**
     * Adapts an (ok, result, error) callback to success and fail. ok must come with a non-null
     * result and !ok with a non-null exception, or the !! throws. When fail is null, errors are
     * dropped.
     */
    private fun <T> outcome(success: (T) -> Unit, fail: ((Throwable) -> Unit)?): (Boolean, T?, Exception?) -> Unit =
        { ok, result, e -> if (ok) success(result!!) else fail?.invoke(e!!) }

    private fun unsuitable(position: String, conf: IpAdConf) =
        UnusableResponseException("广告位 $position 的配置不适用：$conf！！")

    /**
     * Walks the ContextWrapper chain down to an Activity. Returns null when the chain ends at a
     * context that is neither, such as the application context.
     */
    private tailrec fun Context.activity(): Activity? =
        if (this is Activity) this else (this as? ContextWrapper)?.baseContext?.activity()

    /**
     * Runs [action] on the main thread with the position's SDK config; any other config fails.
     */
    private fun withSdk(position: String, fail: ((Throwable) -> Unit)?, action: (IpAdConf.Sdk) -> Unit): Job =
        fetchIpAdConf(position, { conf ->
            if (conf is IpAdConf.Sdk) action(conf) else fail?.invoke(unsuitable(position, conf))
        }, fail)

    /**
     * Runs in the background on the IO dispatcher; isLimitsAllow answers from the repository
     * without waiting for this sync.
     */
    override fun doSyncLimits() {
        GlobalScope.launch(Dispatchers.IO) { weather().syncSwitches() }
    }

    override fun isLimitsAllow(pid: String, sid: String): Boolean = weather().isSwitchOn(sid)

    /**
     * The refresh runs in the background; fetchYiTiCMWeather returns whatever getWeather holds and
     * does not wait for it.
     */
    override fun spirit() {
        GlobalScope.launch(Dispatchers.IO) { weather().refreshWeather() }
    }

    override fun dlApkFromAliStore(aliUri: String) = AppStoreClient.downloadFromUri(aliUri)

    override fun launchAliStore() = AppStoreClient.bind(context)

    override fun unloadAliStore() = AppStoreClient.unbind(context)

    /**
     * The triple callback is handed to launchCall unchanged.
     */
    override fun fetchIpAdConf(position: String, callback: (Boolean, IpAdConf?, Exception?) -> Unit): Job =
        launchCall({ ip().getAdConf(position) }, callback)

    /**
     * Makes the same request as above, with success and fail merged by outcome into the callback
     * that launchCall expects.
     */
    override fun fetchIpAdConf(position: String, success: (IpAdConf) -> Unit, fail: ((Throwable) -> Unit)?): Job =
        launchCall({ ip().getAdConf(position) }, outcome(success, fail))

    /**
     * apps is sent as one comma-joined string, so ["a","b"] becomes "a,b" and an empty array sends
     * an empty string.
     */
    override fun fetchIpApks(position: String, apps: Array<String>, success: (Array<IpApk>) -> Unit, fail: ((Throwable) -> Unit)?): Job =
        launchCall({ ip().getApkList(position, apps.joinToString(",")) }, outcome(success, fail))

    override fun fetchIpUpgrade(callback: (Boolean, IpUpgrade?, Exception?) -> Unit): Job =
        launchCall({ ip().getUpgrade() }, callback)

    /**
     * Fetches the position's config first; a non-Sdk config fails through withSdk before preload
     * runs.
     */
    override fun preloadInspireVideo(position: String, success: (() -> Unit)?, fail: ((Throwable) -> Unit)?): Job =
        withSdk(position, fail) { preload(position, it, success, fail) }

    /**
     * Skips the config request when the caller already has the config; preload still runs on the
     * main dispatcher.
     */
    override fun preloadInspireVideo(position: String, conf: IpAdConf.Sdk, success: (() -> Unit)?, fail: ((Throwable) -> Unit)?): Job =
        GlobalScope.launch(Dispatchers.Main) { preload(position, conf, success, fail) }

    /**
     * Only ISV_TTT and ISV_GDT configs are accepted. Any other type reports unsuitable to fail and
     * leaves inspireVideos unchanged.
     */
    private fun preload(position: String, conf: IpAdConf.Sdk, success: (() -> Unit)?, fail: ((Throwable) -> Unit)?) {
        when (conf.type) {
            IpAdConf.Sdk.Type.ISV_TTT -> tt
            IpAdConf.Sdk.Type.ISV_GDT -> gdt
            else -> null
        }?.let {
            // Recorded before initSdk reports back, so launchInspireVideo finds the position as
            // soon as preload has run, whatever initSdk's outcome turns out to be.
            inspireVideos[position] = conf
            it.initSdk(context, conf.key, success, fail)
        } ?: fail?.invoke(unsuitable(position, conf))
    }

    override fun launchInspireVideo(activity: Activity, position: String, shouldExitSource: Boolean, needOpenCash: Boolean, close: ((Boolean, Boolean) -> Unit)?): Boolean {
        // Returns false without showing anything when the position was never preloaded with a
        // suitable config.
        val conf = inspireVideos[position] ?: return false
        // preload stores only ISV_TTT or ISV_GDT configs, so the else branch always means ISV_GDT.
        return if (conf.type == IpAdConf.Sdk.Type.ISV_TTT) {
            tt.showRewardVideo(activity, conf.key, shouldExitSource, needOpenCash, close)
        } else {
            gdt.showRewardVideo(activity, conf.key, shouldExitSource, needOpenCash, close)
        }
    }

    /**
     * Accepts only VID_TTT and VID_GDT. Both load through loadRewardVideo with the caller's show,
     * close and fail callbacks.
     */
    override fun launchFullscreenVideo(host: Activity, position: String, show: (() -> Unit)?, close: ((Boolean) -> Unit)?, fail: ((Throwable) -> Unit)?): Job =
        withSdk(position, fail) { conf ->
            when (conf.type) {
                IpAdConf.Sdk.Type.VID_TTT -> tt.loadRewardVideo(host, conf.key, show, close, fail)
                IpAdConf.Sdk.Type.VID_GDT -> gdt.loadRewardVideo(host, conf.key, show, close, fail)
                else -> fail?.invoke(unsuitable(position, conf))
            }
        }

    override fun loadSplashAdvert(position: String, container: ViewGroup, success: (ILibs.SdkSplashResult) -> Unit, fail: ((Throwable) -> Unit)?): Job =
        withSdk(position, fail) { conf ->
            val activity = container.context.activity()
            // The activity check comes first, so a container outside any Activity fails with
            // AdvertLaunchException even when the config is an SPL type.
            when {
                activity == null -> fail?.invoke(AdvertLaunchException("开屏广告的容器不在 Activity 中！！"))
                conf.type == IpAdConf.Sdk.Type.SPL_TTT -> tt.showSplash(activity, conf.key, container, success, fail)
                conf.type == IpAdConf.Sdk.Type.SPL_GDT -> gdt.showSplash(activity, conf.key, container, success, fail)
                else -> fail?.invoke(unsuitable(position, conf))
            }
        }

    override fun fetchTemplateView(activity: Activity, key: String, type: ILibs.SdkType, click: () -> Unit, callback: (Boolean, View?, Exception?) -> Unit) {
        templateView(activity, key, type, click, null, callback)
    }

    override fun loadTemplateAdvert(container: ViewGroup, position: String, success: ((View) -> Unit)?, fail: ((Throwable) -> Unit)?, click: (() -> Unit)?, show: (() -> Unit)?): Job =
        withSdk(position, fail) { conf ->
            val activity = container.context.activity()
            // TMP_TTT and NTV_GDT are the only accepted types. A missing activity and any other
            // type both fail as unsuitable.
            val type = when (conf.type) {
                IpAdConf.Sdk.Type.TMP_TTT -> ILibs.SdkType.TT
                IpAdConf.Sdk.Type.NTV_GDT -> ILibs.SdkType.GDT
                else -> null
            }
            if (activity == null || type == null) {
                fail?.invoke(unsuitable(position, conf))
            } else {
                // On success the ad view replaces everything in the container, so a reload leaves
                // one ad rather than a stack of them.
                templateView(activity, conf.key, type, click, show) { ok, view, e ->
                    if (ok) {
                        container.removeAllViews()
                        container.addView(view)
                        success?.invoke(view!!)
                    } else fail?.invoke(e!!)
                }
            }
        }

    /**
     * TT: an express ad's view; GDT: a native ad bound into the news row's layout.
     */
    private fun templateView(activity: Activity, key: String, type: ILibs.SdkType, click: (() -> Unit)?, show: (() -> Unit)?, callback: (Boolean, View?, Exception?) -> Unit) {
        // Runs on the main dispatcher, so callback is always invoked there.
        GlobalScope.launch(Dispatchers.Main) {
            // The when yields a value only when a loader returns a non-empty list. A null or empty
            // result falls to the elvis below, so an empty list from loadExpressAds ends in the
            // failure callback.
            when (type) {
                // Only the first ad in the list is used; the rest are dropped.
                ILibs.SdkType.TT -> tt.loadExpressAds(activity, key)?.firstOrNull()?.let { ad ->
                    ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {
                            click?.invoke()
                        }

                        override fun onAdShow(view: View?, type: Int) {
                            show?.invoke()
                        }
                    })
                    // Called after the listener is attached, so clicks and shows that happen once
                    // the view is displayed reach the caller.
                    callback(true, ad.expressAdView, null)
                }
                ILibs.SdkType.GDT -> gdt.loadNativeAds(activity, key)?.firstOrNull()?.let { ad ->
                    callback(true, gdtView(activity, ad, click, show), null)
                }
            } ?: callback(false, null, AdvertLaunchException("加载 $type 模板广告 $key 失败！！"))
        }
    }

    /**
     * Renders a native ad with the same item class and layout the news list uses, outside any
     * RecyclerView.
     */
    private fun gdtView(activity: Activity, ad: NativeUnifiedADData, click: (() -> Unit)?, show: (() -> Unit)?): View {
        val item = GdtNativeAdItem(ad)
        // An empty adapter that exists only to satisfy bindViewHolder's parameters.
        val adapter = FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>(null)
        // Inflated with a null root, so the view gets its layout params only when the caller adds
        // it to a parent.
        val view = LayoutInflater.from(activity).inflate(item.getLayoutRes(), null)
        // Binds as row 0 with no payloads, the same as a fresh full bind.
        item.bindViewHolder(adapter, item.createViewHolder(view, adapter), 0, null)
        // The row's listener is replaced so clicks and exposure reach the caller.
        ad.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
                show?.invoke()
            }

            override fun onADClicked() {
                click?.invoke()
            }

            // Display errors are only logged; no fail callback reaches the caller from here.
            override fun onADError(error: AdError) {
                LibsConfig.logError("广告 ${ad.title} 显示出错：[${error.errorCode}, ${error.errorMsg}]！！")
            }

            override fun onADStatusChanged() {
            }
        })
        return view
    }

    /**
     * Reads the repository synchronously. A null from getWeather becomes a JSONException, so
     * callers get either data or an exception.
     */
    @Throws(JSONException::class)
    override fun fetchYiTiCMWeather(): YiTiCMWeather =
        weather().getWeather() ?: throw JSONException("没有可用的天气数据！！")

    /**
     * Channels built here carry a null position, so fetchNewsItems on them never inserts ads.
     */
    override fun fetchNewsChannels(success: (Array<NewsChannel>) -> Unit, fail: ((Throwable) -> Unit)?): Job =
        launchCall({ news().getTabs().map { NewsChannel(it.id, it.title, null) }.toTypedArray() }, outcome(success, fail))

    override fun fetchNewsItems(activity: Activity?, channel: NewsChannel?, success: (Array<NewsItem>) -> Unit, fail: ((Throwable) -> Unit)?): Job =
        launchCall({ newsItems(activity, channel) }, outcome(success, fail))

    /**
     * The channel's news, with an ad after every few rows when the channel has an ad position and an
     * activity is given. Ads that fail to load leave the news alone.
     */
    private suspend fun newsItems(activity: Activity?, channel: NewsChannel?): Array<NewsItem> {
        // A null channel requests the list with an empty id.
        val news = news().getList(NEWS_COUNT, channel?.id ?: "").map { it.toNewsItem() }
        val position = channel?.position
        if (activity == null || position == null) {
            return news.toTypedArray()
        }
        // Any failure while loading ads, including the ad-config request, is logged, and the news
        // comes back without ads.
        val ads = try {
            newsAds(activity, position).toMutableList()
        } catch (e: Exception) {
            LibsConfig.logError("加载广告位 $position 的新闻广告失败：$e！！")
            mutableListOf()
        }
        val rows = ArrayList<NewsItem>()
        news.forEachIndexed { index, item ->
            rows += item
            // index % 3 == 2 puts an ad after the 3rd, 6th and 9th news rows. With 10 news items
            // and 2 ads the order is n1 n2 n3 a1 n4 n5 n6 a2 n7 n8 n9 n10.
            if (index % NEWS_PER_ADVERT == NEWS_PER_ADVERT - 1 && ads.isNotEmpty()) {
                rows += ads.removeAt(0)
            }
        }
        return rows.toTypedArray()
    }

    private suspend fun newsAds(activity: Activity, position: String): List<NewsItem.Advert> {
        // A non-Sdk config means no ads rather than an error.
        val conf = ip().getAdConf(position) as? IpAdConf.Sdk ?: return emptyList()
        // The SDK loaders are called on the main dispatcher.
        return withContext(Dispatchers.Main) {
            val ads: List<NewsItem.Advert>? = when (conf.type) {
                IpAdConf.Sdk.Type.TMP_TTT -> tt.loadExpressAds(activity, conf.key)?.map { NewsItem.Advert.TtNativeExpress(it) }
                IpAdConf.Sdk.Type.NTV_GDT -> gdt.loadNativeAds(activity, conf.key)?.map { NewsItem.Advert.GdtNative(it) }
                else -> null
            }
            // Unsupported config types and null loader results both give an empty list.
            ads.orEmpty()
        }
    }

    /**
     * No image gives Text, one ImageSingle, more ImageMultiple. images holds a JSON array of URLs;
     * timestamp is in milliseconds.
     */
    private fun QiHuNewsItem.toNewsItem(): NewsItem.Normal {
        // timestamp is read as milliseconds since the epoch and formatted to the minute in the
        // default locale and time zone.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(timestamp))
        // A null or empty string means no images. A malformed array throws JSONException, which
        // propagates out of newsItems.
        val urls = if (images.isNullOrEmpty()) emptyList() else JSONArray(images).let { array ->
            List(array.length()) { array.getString(it) }
        }
        return when (urls.size) {
            0 -> NewsItem.Normal.Text(title, url, time, source)
            1 -> NewsItem.Normal.ImageSingle(urls[0], title, url, time, source)
            else -> NewsItem.Normal.ImageMultiple(urls.toTypedArray(), title, url, time, source)
        }
    }

    /**
     * Each map entry becomes its matching SdkPar, and TT also takes appName. This form can never
     * produce SdkTtVdPar, which only the vararg form accepts.
     */
    override fun initSdks(appIds: Map<ILibs.SdkType, String>, appName: String) {
        initSdks(*appIds.map { (type, id) ->
            when (type) {
                ILibs.SdkType.TT -> SdkTtAdPar(appName, id)
                ILibs.SdkType.GDT -> SdkTxAdPar(id)
            }
        }.toTypedArray())
    }

    override fun initSdks(vararg pars: SdkPar) {
        // Requires context to be the Application instance that obtain stored via
        // applicationContext; any other class here throws ClassCastException.
        val application = context as Application
        // Parameters are applied in the order given; an SdkPar subtype not matched below does
        // nothing.
        for (par in pars) {
            when (par) {
                is SdkTtAdPar -> tt.init(application, par.id, par.name)
                is SdkTxAdPar -> if (!gdt.initSdk(application, par.id)) {
                    // A failed init is only logged; the loop goes on to the remaining parameters.
                    LibsConfig.logError("初始化广点通 ${par.id} 失败！！")
                }
                is SdkTtVdPar -> DpSdkInitializer().init(application, par.id, par.secure, par.partner)
            }
        }
    }

    /**
     * Downloads the apk (a file of the same length is kept, not downloaded again) and opens the
     * package installer on it.
     */
    override fun install(source: String, name: String?, allowHuman: Boolean) {
        // The download runs on the IO dispatcher and its result is handled on the main dispatcher.
        GlobalScope.launch(Dispatchers.IO) {
            val file = downloader.downloadApk(source, name)
            withContext(Dispatchers.Main) {
                // A null file means the download failed; this is only logged, and nothing is
                // shown.
                if (file == null) {
                    LibsConfig.logError("从 $source 下载安装包失败！！")
                } else {
                    // NEW_TASK is needed because context is the application context, not an
                    // Activity. GRANT_READ_URI_PERMISSION lets the installer read the content URI.
                    // getUriForFile throws unless a FileProvider with authority
                    // "<package>.fileprovider" covers the file's path.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW)
                            .setDataAndType(
                                FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file),
                                "application/vnd.android.package-archive"
                            )
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    )
                }
            }
        }
    }
}
