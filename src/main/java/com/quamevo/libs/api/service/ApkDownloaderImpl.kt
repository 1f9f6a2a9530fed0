/*
 * Downloads a file over HTTP through a Retrofit DownloadService and saves it in external storage,
 * skipping the write when a file of the same length already exists there. downloadApk fetches the
 * response body, picks the target file and compares the file's length with the body's content
 * length. When they differ, it hands the body to the nested writer on the IO dispatcher, and the
 * writer streams the body to disk and logs the outcome. A failed request or a failed write yields
 * null rather than an exception.
 */
package com.quamevo.libs.api.service

import android.content.Context
import android.os.Environment
import com.quamevo.libs.LibsConfig
import com.quamevo.libs.api.service2.DownloadService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.TimeUnit

class ApkDownloaderImpl(context:Context) : BaseDownloadApi(context), ApkDownloader {

    private val storageDir = Environment.getExternalStorageDirectory()

    /**
     * Retrofit.Builder requires a base URL; the caller's url is passed separately to download.
     * Connecting may take up to 15 seconds and each read up to 1 minute.
     */
    private val downloadService = Retrofit.Builder().baseUrl("https://www.baidu.com")
        .client(OkHttpClient.Builder()
            .connectTimeout(15,
                TimeUnit.SECONDS)
            .readTimeout(1,
                TimeUnit.MINUTES)
            .build())
        .build().create(DownloadService::class.java)

    /**
     * When name is null, a random UUID plus ".apk" becomes the file name, so every such call
     * writes a new file.
     */
    override suspend fun downloadApk(url: String,
                                       name: String?): File? {
        return try {
            // Any exception from the request becomes null, so the let block is skipped and the
            // method returns null.
            downloadService.download(url)
        } catch (e: Exception) {
            null
        }?.let { body ->
            File(storageDir,
                name ?: "${UUID.randomUUID()}.apk").run {
                // 设置默认权限
                setReadable(true,
                    false)
                setWritable(true,
                    false)
                setExecutable(true,
                    false)
                // 用length判断，避免重复下载的问题
                // （弊端是如果这个安装包被非法更改了，可能也无感知）
                if (!exists() || !isFile
                    || length() != body.contentLength()) {
                    // Reached when the file is missing, is not a regular file, or has a different
                    // length, e.g. 3 MB on disk against a contentLength of 5 MB. An unknown
                    // contentLength of -1 never equals a real length, so such bodies are always
                    // rewritten.
                    withContext(Dispatchers.IO) {
                        DownloadWriter(this@run,
                            body,
                            url)
                            .write()
                    }
                }else {
                    // The body will not be read, so it is closed here to release the response, and
                    // the existing file is returned.
                    body.close()
                    this
                }
            }
        }
    }

    // 单独一个类，处理写文件，以及错误处理
    private class DownloadWriter(private val file: File,
                                 private val body: ResponseBody,
                                 private val url: String) {

        fun write(): File? {
            // 先删除目标文件
            if (file.exists()) {
                // An existing file is removed first; FileOutputStream recreates it, so no old
                // bytes remain past the new length.
                file.delete()
            }else {
                // Missing parent directories are created so that opening the output stream does
                // not fail on a missing path.
                file.parentFile?.let {
                    if (!it.exists()) {
                        it.mkdirs()
                    }else file.createNewFile()
                } ?: file.createNewFile()
            }
            var inStream: InputStream? = null
            var outStream: OutputStream? = null
            return try {
                inStream = body.byteStream()
                outStream = FileOutputStream(file)
                // Copies in 8 KB chunks until read returns -1 at the end of the body.
                val buff = ByteArray(8192)
                var count = inStream.read(buff)
                while (count >= 0) {
                    outStream.write(buff,
                        0,
                        count)
                    count = inStream.read(buff)
                }
                outStream.flush()
                LibsConfig.logDebug("从 $url " +
                        "下载到 $file 成功。")
                // 将反馈的外面路径替换成本地的路径
                file
            } catch (e: Exception) {
                // Errors in reading or writing are logged and reported as null; the partially
                // written file is left in place.
                LibsConfig.logError("从 $url " +
                        "下载到 $file 失败：$e！！")
                null
            } finally {
                // Both streams are closed whether the copy succeeded or failed; closing the body's
                // stream releases the response.
                outStream?.close()
                inStream?.close()
            }
        }
    }

}
