/*
 * Connects to the store's download service over AIDL and starts downloads described by alistore
 * URIs. bind starts the binding and registers DownloadEventReceiver only if binding succeeds. The
 * service reference arrives later, through the connection callback. Until then, downloadFromUri
 * silently does nothing. Each parsed task is stored in TaskRegistry under its package name, where
 * the receiver later looks it up.
 */
package com.quamevo.libs.download

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import com.aliyun.wireless.vos.appstore.aidl.IDownloadService
import com.quamevo.libs.logError
import java.util.concurrent.atomic.AtomicBoolean

/**
 * desc: 阿里应用宝客户端
 */
object AppStoreClient {
    /**
     * True only after bindService returned true; unbind clears it.
     */
    private val bound = AtomicBoolean()
    /**
     * Null until onServiceConnected runs, and null again after a disconnect.
     */
    private var service: IDownloadService? = null
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            // If asInterface throws, the error is swallowed and service keeps its previous value.
            try {
                setService(IDownloadService.Stub.asInterface(service))
            } catch (t: Exception) {
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            setService(null)
        }
    }
    private val receiver = DownloadEventReceiver()

    /** 绑定应用宝 */
    @JvmStatic
    fun bind(context: Context) {
        if (bound.get()) return
        bound.set(try {
            val isBound = context.bindService(
                Intent("com.aliyun.wireless.vos.appstore.download")
                    .setPackage("com.aliyun.wireless.vos.appstore"),
                connection,
                Context.BIND_AUTO_CREATE
            )
            // The receiver is registered only on a successful bind, so unbind unregisters only
            // what bind registered.
            if (isBound) context.registerReceiver(
                receiver,
                IntentFilter("appstore.download.task")
            )
            isBound
        } catch (t: Throwable) {
            // Any throw from binding or registering leaves bound false, so a later bind tries
            // again.
            false
        })
    }

    @JvmStatic
    fun setService(downloadService: IDownloadService?) {
        service = downloadService
    }

    /** 下载一个链接 */
    @JvmStatic
    fun downloadFromUri(aliUri: String) {
        val task = try {
            val uri = Uri.parse(aliUri)
            if (uri.scheme == "alistore") {
                DownloadTask(
                    traceId = uri.getQueryParameter("traceId")
                        ?: throw IllegalArgumentException("traceId"),
                    from = uri.getQueryParameter("from")
                        ?: throw IllegalArgumentException("from"),
                    vc = (uri.getQueryParameter("versionCode") ?: "0").toInt(),
                    pn = uri.host ?: throw IllegalArgumentException("package name"),
                    title = Uri.decode(uri.getQueryParameter("title"))
                        ?: throw IllegalArgumentException("title"),
                    uri = aliUri
                )
            } else null
        } catch (e: Exception) {
            null
        }
        // Without a task or a connected service nothing happens and nothing is logged.
        if (task != null && service != null) {
            // Registered before the status check, replacing any earlier task for the same package.
            TaskRegistry.tasks[task.pn] = task
            // Defaults to ERROR, so a throwing getAppStatus counts as not downloadable.
            var status: String? = "ERROR"
            try {
                status = service!!.getAppStatus(task.pn, task.vc)
            } catch (e: Exception) {
            }
            if (status == "ERROR") {
                logError("阿里市场不能下载应用 ${task.title}！！")
            } else {
                try {
                    // The second argument joins from and traceId, e.g. "f" + "t1" gives "ft1".
                    service!!.startDownload(task.pn, task.from + task.traceId, null)
                } catch (e: Exception) {
                    logError("阿里市场开始下载应用 ${task.title} 失败：$e")
                }
            }
        }
    }

    /** 取消绑定应用宝 */
    @JvmStatic
    fun unbind(context: Context) {
        // bound is cleared even if unbinding or unregistering throws.
        if (bound.get()) {
            try {
                context.unbindService(connection)
                context.unregisterReceiver(receiver)
            } catch (t: Throwable) {
            }
            bound.set(false)
        }
    }
}
