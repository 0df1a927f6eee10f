/*
 * Packs the app's log location into a zip archive and uploads it to the community backend as a
 * multipart form. uploadLogFile zips the logs on the IO dispatcher. It then builds a form that
 * holds the device ID and the archive, using getContentType for the file part's media type, and
 * sends it through NetworkManager's shared instance. The archive is deleted when zipping fails,
 * and the last callback passed to launch deletes it too.
 */
package com.vallerex.manager

import com.vallerex.cache.SpManager
import com.vallerex.extentions.RxLifeScope
import com.vallerex.utils.LogUtils
import com.vallerex.utils.ZipFileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers.Companion.headersOf
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLConnection
import java.net.URLEncoder

object CommunityMqttManager {

    /**
     * 获取文件类型
     */
    fun getContentType(path: String?): String {
        // Looks up the URL-encoded path in the JDK's file-name map; when no type is known or
        // encoding fails, the result is application/octet-stream.
        val fileNameMap = URLConnection.getFileNameMap()
        var contentTypeFor: String? = null
        try {
            contentTypeFor = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return contentTypeFor ?: "application/octet-stream"
    }


    //上传日志
    fun uploadLogFile() {
        val deviceId = SpManager.deviceId
        // The archive is named "<parent of logPath>/<deviceId>_log_<millis>.zip", outside the
        // folder it packs, so each upload gets its own timestamped file.
        val fileName = File(LogUtils.logPath).absoluteFile.parent + File.separator + deviceId + "_log_" + System.currentTimeMillis() + ".zip"
        val file = File(fileName)
        RxLifeScope().launch(
            {
                withContext(Dispatchers.IO) {
                    val files = arrayListOf<File>()
                    files.add(File(LogUtils.logPath))
                    val zip = ZipFileUtil.toZip(file.absolutePath, files)
                    // A failed zip may leave a partial archive, so it is removed and nothing is
                    // uploaded.
                    if (!zip) {
                        file.delete();
                        return@withContext
                    }
                    val rfBody =
                        RequestBody.create(getContentType(file.name).toMediaTypeOrNull(), file)
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    // The device ID is sent as a plain form field named snh with no media type,
                    // ahead of the file part.
                    builder.addPart(
                        headersOf("Content-Disposition", "form-data; name=\"snh\""),
                        RequestBody.create(null, deviceId)
                    )
                    builder.addFormDataPart("file", file.name, rfBody)
                    NetworkManager.init.communityService().uploadFile(builder.build())
                }
            },
            {
            },
            {},
            {
                if (file.exists()) {
                    file.delete()
                }
            }
        )
    }


}
