/*
 * Fields parsed from one alistore URI; pn is its registry key.
 */
package com.quamevo.libs.download

/**
 * desc: 下载任务
 */
data class DownloadTask(
    val traceId: String,
    val from: String,
    val vc: Int,
    val pn: String,
    val title: String,
    val uri: String
) {
    override fun toString(): String =
        "Parameter(traceId=$traceId, from=$from, vc=$vc, pn=$pn, title=$title, uri=$uri)"
}
