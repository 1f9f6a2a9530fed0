/*
 * Contract for fetching an APK from a URL into a local file.
 */
package com.quamevo.libs.api.service

import java.io.File

interface ApkDownloader {

    suspend fun downloadApk(url: String,
                              name: String?): File?

}
