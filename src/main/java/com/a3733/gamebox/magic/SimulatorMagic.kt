/*
 * Helpers for emulator-type games: showing the simulator dialog on the top activity, building a
 * game's simulator file path under Downloads/simulator in the app's files dir, checking whether
 * that file is ready, and recognizing simulator games and tasks by classid.
 * restoreSimulatorDownloads and removeSimulatorTasksExcept share downloadQueue. The first stops
 * and records the other tasks in state 1 or 3. The second later deletes the recorded tasks other
 * than the one kept, then empties the queue.
 */
package com.a3733.gamebox.magic

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Environment

import cn.luhaoming.libraries.util.FileUtils

import com.a3733.gamebox.bean.BeanGame
import com.a3733.gamebox.download.DownloadMagic
import com.a3733.gamebox.okserver.download.DownloadInfo
import com.a3733.gamebox.okserver.download.DownloadManager
import com.a3733.gamebox.util.NewNewIndexDialogController
import com.blankj.utilcode.util.ActivityUtils

import java.io.File

object SimulatorMagic {
    /**
     * Exposes the object as a static field so Java callers can write SimulatorMagic.instance.
     */
    @JvmField
    val instance = this

    @JvmField
    @SuppressLint("StaticFieldLeak")
    var downloadQueue: MutableList<DownloadInfo> = ArrayList()

    fun showSimulatorDialog(simulatorLaunchType: Int, gameId: String?, systemId: String?) {
        val activity = ActivityUtils.getTopActivity()
        val params: MutableMap<String, String?> = HashMap()
        params["box_position"] = simulatorLaunchType.toString()
        params["gameId"] = gameId
        params["system_id"] = systemId
        NewNewIndexDialogController.getInstance().show(activity, params, null)
    }

    fun getSimulatorDir(activity: Activity, game: BeanGame?): String {
        // type_dir wins when non-empty, otherwise type is used; for example, type_dir "" with type
        // "x" gives the folder simulator/x.
        var type = game?.simulatorInfo?.type_dir
        if (type == null || type.isEmpty()) {
            type = game?.simulatorInfo?.type
        } else {
            type = game?.simulatorInfo?.type_dir
        }
        return FileUtils.getFilesDir(activity, Environment.DIRECTORY_DOWNLOADS + File.separator + "simulator" + File.separator + type)
    }

    fun getSimulatorFilePath(activity: Activity, game: BeanGame?): String {
        val path = getSimulatorDir(activity, game)
        // down_filename is appended straight to the directory string, with no separator added
        // here.
        return path + game?.simulatorInfo?.down_filename
    }

    fun isSimulatorFileReady(activity: Activity?, beanGame: BeanGame?): Boolean {
        return if (beanGame == null || cn.luhaoming.libraries.util.ActivityUtils.isFinishing(activity)) {
            false
        } else {
            val downloadInfo = DownloadMagic.getInstance().getDownloadInfo(beanGame.id)
            // A known download for this game in any state other than 5 is stopped and reported as
            // not ready, even if the file already exists.
            if (downloadInfo != null && downloadInfo.state != 5) {
                // 停止下载
                DownloadManager.getInstance().stop(beanGame.id)
                return false
            }
            // With no download in progress, readiness is simply whether the file exists at the
            // computed path.
            com.blankj.utilcode.util.FileUtils.isFileExists(getSimulatorFilePath(activity!!, beanGame))
        }
    }

    fun isSimulatorGame(beanGame: BeanGame?): Boolean {
        // A null game, or a null classid, gives false because the literal is on the left.
        return "140" == beanGame?.classid
    }

    fun isSimulatorTask(downloadInfo: DownloadInfo?): Boolean {
        return "140" == downloadInfo?.classid
    }

    /**
     * 停止除 taskKey 以外状态为 1 或 3 的下载任务，并把它们放入队列
     */
    fun restoreSimulatorDownloads(taskKey: String?) {
        // Cleared first, so any queue left from an earlier call is forgotten rather than merged.
        downloadQueue.clear()
        val tasks = DownloadManager.getInstance().allTasks ?: return
        val simulatorTasks: MutableList<DownloadInfo> = ArrayList()
        for (task in tasks) {
            // Only tasks in state 1 or 3 qualify, and the task keyed by taskKey is skipped; a null
            // taskKey skips only tasks whose own key is null.
            if (task.state != 3 && task.state != 1) {
                continue
            }
            // 排除自己，其他都添加到队列里
            if (taskKey == task.taskKey) continue
            simulatorTasks.add(task)
        }
        for (task in simulatorTasks) {
            downloadQueue.add(task)
            DownloadMagic.getInstance().stop(task.taskKey) // 停止当前下载
        }
    }

    /**
     * 移除之前的队列记录里除了 taskKey 以外的任务
     */
    fun removeSimulatorTasksExcept(taskKey: String?) {
        val removeTasks: MutableList<DownloadInfo> = ArrayList()
        for (downloadInfo in downloadQueue) {
            // The task keyed by taskKey is kept, and every other recorded task is deleted through
            // the current top activity.
            if (taskKey == downloadInfo.taskKey) continue
            removeTasks.add(downloadInfo)
        }
        for (downloadInfo in removeTasks) {
            val activity = ActivityUtils.getTopActivity()
            DownloadMagic.getInstance().deleteTask(activity, downloadInfo)
        }
        // The whole queue is cleared afterwards, the kept task included.
        downloadQueue.clear()
    }
}
