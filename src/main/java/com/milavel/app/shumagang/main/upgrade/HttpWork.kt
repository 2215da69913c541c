/*
 * Runs as a WorkManager worker that downloads the file named by the "url" input into a local
 * directory and reports progress as Data under the key "progress". doWork checks and resolves the
 * address, then hands it to downloadUpdateFile. Any exception thrown there becomes Result.failure.
 * Top-level helpers derive the saved file name from the URL and build Data from key-value pairs.
 */
package com.milavel.app.shumagang.main.upgrade

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.base.bean.BASE_URL
import com.milavel.base.utils.StreamUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import timber.log.Timber
import androidx.work.Data

class HttpWork(
        context: Context,
        workerParams: WorkerParameters
) : Worker(context, workerParams) {

    private val saveDirPath = SmgApp.DEFAULT_VIDEO_PATH
    private val mPackName = "west-smgapp-android.apk"

    override fun doWork(): Result {
        val url = inputData.getString("url")
        if (url.isNullOrEmpty()) {
            return Result.failure()
        }
        // Any value not starting with "http" is treated as relative to BASE_URL and appended with
        // no separator added. For example, "/files/a.apk" becomes BASE_URL followed by
        // "/files/a.apk".
        val mainUrl = if (!url.startsWith("http")) {
            "$BASE_URL$url"
        } else {
            url
        }
        return try {
            downloadUpdateFile(mainUrl)
            Result.success()
        } catch (e: Exception) {
            Timber.e(e.message)
            Result.failure()
        }
    }


    private fun downloadUpdateFile(downloadUrl: String) {
        val saveDirectory = File(saveDirPath)
        if (!saveDirectory.exists()) {
            saveDirectory.mkdirs()
        }

        // The saved name is the last URL segment. Opening the stream with append set to false
        // overwrites any existing file of that name.
        val saveFile = File(saveDirPath, getNameFromUrl(downloadUrl))
        setProgressAsync(Data.Builder().putInt("progress", 0).build())

        var conn: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {

            val url = URL(downloadUrl)
            conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 10 * 1000
            conn.readTimeout = 20 * 1000
            val contentLength = conn.contentLength

            val responseCode = conn.responseCode
            // Only a 404 status is rejected here. The exception reaches doWork, which returns
            // failure.
            if (responseCode == 404) {
                throw Exception("fail!")
            }
            inputStream = conn.inputStream
            fos = FileOutputStream(saveFile, false)
            val buffer = ByteArray(1024 shl 1)
            var len: Int
            var total: Long = 0
            var curPercent = 0
            while (inputStream.read(buffer).also { len = it } > 0) {
                fos.write(buffer, 0, len)
                total += len.toLong()
                // The first read always sets curPercent to 4. After that it rises by 4 only when
                // the real percentage is more than curPercent + 4, so it moves at most 4 per read.
                // With contentLength 1000 and total 500, 50 - 4 = 46 > 4, so it goes from 4 to 8.
                if (curPercent == 0 || ((total * 100 / contentLength)).toInt() - 4 > curPercent) { //每次增加4%
                    curPercent += 4
                    setProgressAsync(Data.Builder().putInt("progress", curPercent).build())
                }
            }

            // 100 is reported once the stream ends, whatever the last stepped value was.
            setProgressAsync(Data.Builder().putInt("progress", 100).build())
        } finally {
            // Runs on success and on failure alike.
            conn?.disconnect()
            StreamUtil.close(inputStream, fos)
        }
    }
}

/**
 *    获取地址的文件名称
 */
fun getNameFromUrl(url: String): String {
    var fileName = url
    val i = fileName.lastIndexOf("/")
    if (i != -1) {
        fileName = url.substring(i + 1)
    }
    return fileName
}
/**
 * Pairs are written in order, so when a key repeats, the value from its last pair wins.
 */
fun workDataOf(vararg pairs: Pair<String, Any?>): Data {
    val builder = Data.Builder()
    pairs.forEach {
        builder.put(it.first, it.second)
    }
    return builder.build()
}
