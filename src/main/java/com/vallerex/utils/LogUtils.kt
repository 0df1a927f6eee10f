package com.vallerex.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The SDK's log: Android's log, and with isLogToFile a daily file in the log folder. */
object LogUtils {
    private const val TAG = "ReadCard"
    private var toFile = false
    private var path = ""

    /** The log folder: the one set, else "readcard_log" in the app's files folder. */
    val logPath: String
        get() = path

    fun isLogToFile(logToFile: Boolean, context: Context?) {
        toFile = logToFile
        if (path.isEmpty() && context != null) {
            path = File(context.filesDir, "readcard_log").absolutePath
        }
    }

    fun setLogPath(logPath: String) {
        if (logPath.isNotEmpty()) path = logPath
    }

    fun i(msg: String) = i(TAG, msg)
    fun e(msg: String) = e(TAG, msg)

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
        write("I", tag, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
        write("D", tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
        write("E", tag, msg)
    }

    @Synchronized
    private fun write(level: String, tag: String, msg: String) {
        if (!toFile || path.isEmpty()) return
        try {
            val dir = File(path)
            dir.mkdirs()
            val now = Date()
            val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(now)
            val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
            File(dir, "log_$day.txt").appendText("$time $level/$tag: $msg\n")
        } catch (e: Exception) {
            Log.e(TAG, "log file: " + e.message)
        }
    }
}
