/*
 * Request body naming the single package to uninstall, as a mutable string.
 */
package com.vc.videosdk.bean

data class ReqUnInstallApp(
        var package_name: String
)
