/*
 * Holds a named value with a timestamp. A nested record carries box version code, package name,
 * cloud type and channel, with from fixed at construction.
 */
package com.a3733.plugin.cloud.bean

data class BeanCloudProvider(
    var name: String,
    var value: Any? = null,
    var timestamp: Long = 0
) {
    /**
     * 盒子信息
     */
    data class BeanCloudFromInfo(
        val from: String = "6",
        var boxVersionCode: Long = 0,
        var boxPackageName: String? = "",
        var cloudType: Int = 0,
        var cloudChannel: String? = ""
    )
}
