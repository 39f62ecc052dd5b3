/*
 * Sets up XLog to send all levels, tagged VCSdk and with thread info, both to logcat and to daily
 * files under vc_sdk on external storage. The single-level methods then only forward the message
 * to XLog, so init must run before any of them.
 */
package com.vc.videosdk.xlog

import android.os.Environment
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.elvishew.xlog.flattener.ClassicFlattener
import com.elvishew.xlog.printer.AndroidPrinter
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy
import com.elvishew.xlog.printer.file.writer.SimpleWriter

object XLogUtil {

    fun init() {
        // Int.MIN_VALUE lies below every log level, so no message is filtered out.
        val logConfiguration = LogConfiguration.Builder()
            .logLevel(Int.MIN_VALUE)
            .tag("VCSdk")   // 指定 TAG
            .enableThreadInfo()
            .build()

        val androidPrinter = AndroidPrinter(true)             // 通过 android.util.Log 打印日志的打印器
        val logRoot = Environment.getExternalStorageDirectory().path + "/vc_sdk"
        // A file is backed up once it reaches 1024*1024*300 = 314,572,800 bytes. Files last
        // modified more than 1000*60*60*24*5 = 432,000,000 ms (five days) ago are deleted.
        val filePrinter = FilePrinter // 打印日志到文件的打印器
            .Builder(logRoot)
            .fileNameGenerator(MyFileNameGenerator())
            .backupStrategy(FileSizeBackupStrategy(1024 * 1024 * 300L)) //300MB
            .cleanStrategy(FileLastModifiedCleanStrategy(1000 * 60 * 60 * 24 * 5L))
            .flattener(ClassicFlattener()) //日志格式
            .writer(SimpleWriter()) //写入策略
            .build()
        XLog.init(logConfiguration, androidPrinter, filePrinter)
    }

    fun v(msg: String) {
        XLog.v(msg)
    }

    fun d(msg: String) {
        XLog.d(msg)
    }

    fun i(msg: String) {
        XLog.i(msg)
    }

    fun w(msg: String) {
        XLog.w(msg)
    }

    fun e(msg: String) {
        XLog.e(msg)
    }
}
