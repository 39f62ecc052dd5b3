/*
 * Picks a cloud-phone SDK wrapper from IPCManager's cloud type and feeds it the equipment through
 * the subclass's getDataBean and getEquipmentId. The wrappers ask again on every property read or
 * configure call, so they see whatever the subclass returns at that moment. An unknown cloud type
 * gives null.
 */
package com.a3733.plugin.cloud.cloud

import com.a3733.plugin.cloud.bean.BeanCloudEquipment
import com.a3733.plugin.cloud.bean.Constants
import com.a3733.plugin.cloud.cloud.paasCloud.PaasSdk
import com.a3733.plugin.cloud.cloud.redFingerCloud.RedFingerSdk
import com.a3733.plugin.cloud.ipc.IPCManager
import com.vc.videosdk.enums.VideoQuality

/**
 * Makes the cloud-phone driver of the box's cloud type. The drivers read the equipment through
 * getDataBean and getEquipmentId when they start, after the equipment has been received.
 */
abstract class CloudFactory {

    abstract fun getDataBean(): BeanCloudEquipment.DataBean?

    abstract fun getEquipmentId(): Long

    fun createCloudPhone(): ICloudPhone? = when (IPCManager.getCloudType()) {
        // CLOUD_BAIDU maps to RedFingerSdk; a missing data bean makes startParams and uuid null.
        Constants.CloudType.CLOUD_BAIDU -> object : RedFingerSdk() {
            override val phoneId: Long
                get() = getEquipmentId()
            override val startParams: String?
                get() = getDataBean()?.start_params
            override val uuid: String?
                get() = getDataBean()?.uuid
        }

        Constants.CloudType.CLOUD_PAAS -> object : PaasSdk() {
            override fun configure(builder: PaasBuilder?) {
                // Without a data bean, configure leaves the builder untouched.
                val data = getDataBean() ?: return
                builder?.apply {
                    data.ice_server?.let { iceServer = it }
                    data.address?.let { address = it }
                    data.token?.let { token = it }
                    data.codec?.let { codec = it }
                    // Only non-null strings and positive numbers overwrite the builder, so any
                    // field the server left out keeps the builder's value.
                    if (data.frame_rate > 0) frameRate = data.frame_rate
                    if (data.width > 0) width = data.width
                    if (data.height > 0) height = data.height
                    data.session_id?.let { sessionId = it }
                    data.username?.let { username = it }
                    data.room_id?.let { roomId = it }
                    data.secret?.let { secret = it }
                    // quality must match a VideoQuality constant's name exactly, case included;
                    // any other value, or null, keeps the builder's quality.
                    VideoQuality.values().firstOrNull { it.name == data.quality }?.let { quality = it }
                    // Whenever a data bean exists, timestamp takes the equipment id.
                    timestamp = getEquipmentId()
                }
            }
        }

        else -> null
    }
}
