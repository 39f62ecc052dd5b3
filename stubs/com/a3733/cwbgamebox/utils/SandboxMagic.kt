/*
 * Stand-in for the box's sandbox ("assist space"), whose virtual-app engine cannot be had. It keeps
 * which package, version and signing certificate each sandbox user holds, installs a copy from an
 * installed package or from an APK file on a background thread, and records the launches that the
 * engine would run. Its licence check, like ApkUtils', holds no key and refuses a copy without a
 * certificate.
 */
package com.a3733.cwbgamebox.utils

import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.a3733.gamebox.app.App

import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

class SandboxMagic private constructor() {

    companion object {
        @JvmField
        val instance = SandboxMagic()
    }

    /** A copy in the sandbox. */
    class SandboxApp(val packageName: String, val userId: Int, val versionCode: Int, val certificateMd5s: List<String>)

    private val apps = ConcurrentHashMap<String, SandboxApp>()
    private val downloading: MutableSet<String> = ConcurrentHashMap.newKeySet()

    @JvmField
    val launches: MutableList<String> = ArrayList()

    private fun key(packageName: String?, userId: Int) = "$userId/$packageName"

    fun isInstalledInSandbox(packageName: String?, userId: Int) = apps.containsKey(key(packageName, userId))

    /** True when the sandbox copy is not at that version, so that it needs installing again. */
    fun matchesSandboxVersion(packageName: String?, userId: Int, versionCode: Int) =
        apps[key(packageName, userId)]?.versionCode != versionCode

    fun installSandboxFromPackage(packageName: String, userId: Int, onDone: (Boolean, String) -> Unit) {
        install(userId, onDone) {
            App.instance().packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        }
    }

    fun installSandboxFromFile(path: String, userId: Int, onDone: (Boolean, String) -> Unit) {
        // the archive's package and version; its certificate where the package manager can read it
        val packageManager = App.instance().packageManager
        install(userId, onDone) {
            packageManager.getPackageArchiveInfo(path, 0)?.apply {
                signatures = packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES)?.signatures
            }
        }
    }

    private fun install(userId: Int, onDone: (Boolean, String) -> Unit, read: () -> PackageInfo?) {
        Thread {
            val info = try {
                read()
            } catch (e: Exception) {
                null
            }
            if (info == null) {
                onDone(false, "安装失败")
            } else {
                val md5s = info.signatures.orEmpty().map {
                    String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(it.toByteArray())))
                }
                apps[key(info.packageName, userId)] = SandboxApp(info.packageName, userId, info.versionCode, md5s)
                onDone(true, "")
            }
        }.start()
    }

    fun setSandboxDownloading(packageName: String, isDownloading: Boolean) {
        if (isDownloading) downloading.add(packageName) else downloading.remove(packageName)
    }

    fun isSandboxDownloading(packageName: String) = downloading.contains(packageName)

    fun getSandboxInfo(packageName: String, userId: Int): SandboxApp? = apps[key(packageName, userId)]

    fun uninstallSandboxApp(app: SandboxApp?, userId: Int) {
        if (app != null) {
            apps.remove(key(app.packageName, userId))
        }
    }

    fun isSandboxLicenseValid(packageName: String?, userId: Int, licenseMd5: String?): Boolean {
        val app = apps[key(packageName, userId)] ?: return false
        return !licenseMd5.isNullOrEmpty() && app.certificateMd5s.any { it.equals(licenseMd5, ignoreCase = true) }
    }

    /** The copies of a sandbox user. */
    fun getSandboxApps(userId: Int): List<SandboxApp> = apps.values.filter { it.userId == userId }

    fun launchSandboxApp(packageName: String, userId: Int) {
        launches.add(key(packageName, userId))
    }
}
