/*
 * Keeps one row per download task, keyed by its task key, with the whole DownloadInfo stored as
 * Gson JSON in the info column. Every public call goes through db(), which builds the helper on
 * first use and rebuilds it when App.instance() returns a different object. replace overwrites any
 * row with the same key, getAll decodes every row back into a DownloadInfo, and delete drops the
 * row for one key.
 */
package com.a3733.gamebox.okserver.download.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.a3733.gamebox.app.App
import com.a3733.gamebox.okserver.download.DownloadInfo
import com.google.gson.Gson

/**
 * The box's download records, one row a task, kept in the app's database as JSON.
 */
object DownloadDBManager {

    private val gson = Gson()

    private var owner: App? = null
    private var helper: SQLiteOpenHelper? = null

    /** The database of the running App. */
    @Synchronized
    private fun db(): SQLiteDatabase {
        // Compared by identity. On the first call owner is null, so a helper is built, and a later
        // App instance closes the old helper before replacing it.
        if (owner !== App.instance()) {
            helper?.close()
            owner = App.instance()
            helper = object : SQLiteOpenHelper(owner, "download.db", null, 1) {
                override fun onCreate(db: SQLiteDatabase) {
                    db.execSQL("CREATE TABLE download (task_key TEXT PRIMARY KEY, info TEXT NOT NULL)")
                }

                override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                }
            }
        }
        return helper!!.writableDatabase
    }

    fun getAll(): List<DownloadInfo> {
        val all = ArrayList<DownloadInfo>()
        // use closes the cursor even if decoding throws; with no orderBy, rows come back in no set
        // order.
        db().query("download", arrayOf("info"), null, null, null, null, null).use {
            while (it.moveToNext()) {
                all.add(gson.fromJson(it.getString(0), DownloadInfo::class.java))
            }
        }
        return all
    }

    fun replace(info: DownloadInfo) {
        val values = ContentValues()
        values.put("task_key", info.taskKey)
        values.put("info", gson.toJson(info))
        db().insertWithOnConflict("download", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(taskKey: String) {
        db().delete("download", "task_key = ?", arrayOf(taskKey))
    }
}
