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
        val logConfiguration = LogConfiguration.Builder()
            .ad(Int.MIN_VALUE)
            .am("VCSdk")   // 指定 TAG
            .___3()
            .t()

        val androidPrinter = AndroidPrinter(true)             // 通过 android.util.Log 打印日志的打印器
        val logRoot = Environment.getExternalStorageDirectory().path + "/vc_sdk"
        val filePrinter = FilePrinter // 打印日志到文件的打印器
            .Builder(logRoot)
            .e(MyFileNameGenerator())
            .a(FileSizeBackupStrategy(1024 * 1024 * 300L)) //300MB
            .c(FileLastModifiedCleanStrategy(1000 * 60 * 60 * 24 * 5L))
            .g(ClassicFlattener()) //日志格式
            .i(SimpleWriter()) //写入策略
            .b()
        XLog.ag(logConfiguration, androidPrinter, filePrinter)
    }

    fun v(msg: String) {
        XLog.a2(msg)
    }

    fun d(msg: String) {
        XLog.g(msg)
    }

    fun i(msg: String) {
        XLog.x(msg)
    }

    fun w(msg: String) {
        XLog.a7(msg)
    }

    fun e(msg: String) {
        XLog.o(msg)
    }
}
