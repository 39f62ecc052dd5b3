/*
 * Appends log lines to a file, first creating the file and any missing parent directories. open
 * fills the shared stream and file fields, appendLog writes through them, and close resets all
 * three. isOpened needs both a set stream and a file that still exists on disk.
 */
package com.vc.videosdk.xlog

import com.elvishew.xlog.internal.Platform
import com.elvishew.xlog.printer.file.writer.Writer
import java.io.File
import java.io.FileOutputStream

class MyWriter : Writer() {

    private var bufferedWriter
            : FileOutputStream? = null

    private var logFileName: String? = null
    private var logFile: File? = null

    /**
     * Hook called by open only when open itself created the file; its body is empty here.
     */
    fun onNewFileCreated(file: File?) {}

    override fun open(file: File): Boolean {
        logFileName = file.name
        logFile = file
        //文件是否存在
        val isNewFileCreated = !file.exists()
        //如果文件不存在的话新建文件，需要新建父目录
        try {
            if (isNewFileCreated) {
                val parentFile = logFile!!.parentFile
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
                logFile!!.createNewFile()
            }
            //字节写入管道
            bufferedWriter =
                FileOutputStream(logFile, true)
            if (isNewFileCreated) {
                onNewFileCreated(logFile)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Resets the fields, so after a failed open the writer reports itself as closed.
            close()
            return false
        }
        return true
    }

    override fun isOpened(): Boolean {
        // Returns false once the file has been deleted from disk, even while the stream is still
        // set.
        return null != bufferedWriter && logFile!!.exists()
    }

    override fun appendLog(log: String?) {
        try {
            bufferedWriter!!.write(log!!.toByteArray())
            bufferedWriter!!.write("\n".toByteArray())
            // Flushes after every line, so each entry is written out without waiting for close.
            bufferedWriter!!.flush()
        } catch (e: Exception) {
            // Failures are logged, not thrown, so a lost line does not interrupt the caller.
            Platform.get().error("append log failed: " + e.message)
        }
    }

    override fun close(): Boolean {
        if (null != bufferedWriter) {
            try {
                bufferedWriter!!.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        bufferedWriter = null
        logFileName = null
        logFile = null
        return true
    }

    override fun getOpenedFileName(): String? {
        return logFileName
    }

    override fun getOpenedFile(): File? {
        return logFile
    }
}
