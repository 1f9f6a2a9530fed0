/*
 * Handles download status broadcasts from the store and matches each one by package name to a task
 * that AppStoreClient.downloadFromUri registered. Broadcasts for unregistered packages, or missing
 * extras, are ignored. Failures are logged at most once per ten seconds per URI. Reaching full
 * progress only records a timestamp.
 */
package com.quamevo.libs.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quamevo.libs.logError

/**
 * desc: 下载事件接收器，可以接收应用宝中任务的状态变化，
 *        在接受到下载的包完成或者失败的信息后，执行后续的操作。
 */
class DownloadEventReceiver : BroadcastReceiver() {
    /**
     * Maps the URI plus an event suffix to the millisecond time it was last handled; entries are
     * never removed.
     */
    private val lastShown = LinkedHashMap<String, Long>()

    override fun onReceive(ctx: Context?, itt: Intent?) {
        val intent = itt ?: return
        val context = ctx ?: return
        val pn = intent.getStringExtra("packagename") ?: return
        val action = intent.getStringExtra("action") ?: return
        val task = TaskRegistry.tasks[pn] ?: return
        val uri = task.uri
        if (uri.isEmpty()) return
        when (action) {
            "app.download.fail" -> {
                val key = "${uri}_dl_fail"
                // A failure at t=0 is logged, one at t=5000 is skipped, and one at t=10001 is
                // logged again.
                if ((!lastShown.containsKey(key))
                    || (lastShown.containsKey(key) && (System.currentTimeMillis() - lastShown[key]!! > 10000))
                ) {
                    logError("阿里市场从 $uri 下载应用失败！！")
                    lastShown[key] = System.currentTimeMillis()
                }
            }
            "app.download.start", "app.download.running" -> {
                val progress = intent.getIntExtra("progress", 0)
                // Only running events at progress 100 are recorded; start events and lower
                // progress do nothing.
                if (action == "app.download.running" && progress == 100) {
                    val key = "${uri}_progress_100"
                    if ((!lastShown.containsKey(key))
                        || (lastShown.containsKey(key) && (System.currentTimeMillis() - lastShown[key]!! > 10000))
                    ) {
                        lastShown[key] = System.currentTimeMillis()
                    }
                }
            }
        }
    }
}
