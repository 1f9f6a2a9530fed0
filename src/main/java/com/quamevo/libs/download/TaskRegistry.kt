/*
 * Shared map from package name to latest task, never pruned.
 */
package com.quamevo.libs.download

object TaskRegistry {
    @JvmStatic
    val tasks = mutableMapOf<String, DownloadTask>()
}
