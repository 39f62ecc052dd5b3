/*
 * Names each log file after the local calendar date of its entry's timestamp, and marks the name
 * as changeable so each day's logs go to their own file.
 */
package com.vc.videosdk.xlog

import com.elvishew.xlog.printer.file.naming.FileNameGenerator
import java.text.SimpleDateFormat
import java.util.Date

class MyFileNameGenerator : FileNameGenerator {
    override fun isFileNameChangeable(): Boolean {
        return true
    }

    override fun generateFileName(logLevel: Int, timestamp: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date = sdf.format(Date(timestamp))
        return "VcVideoLog-$date.log"
    }
}
