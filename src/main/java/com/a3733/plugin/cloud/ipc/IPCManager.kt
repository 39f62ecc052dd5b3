/*
 * Singleton that forwards every call to the host's IConnectListener held in connectListener. Until
 * a listener is assigned, the setters and logout do nothing, and the getters return fixed
 * fallbacks: an empty string, false, 0 for the main version code and 2 for the cloud type. Callers
 * such as CloudMagic therefore never see a null from these getters, but connectListener must be
 * assigned before they read values they rely on.
 */
package com.a3733.plugin.cloud.ipc

object IPCManager {
    /**
     * Exposes the object itself as a static field for Java callers.
     */
    @JvmField
    val instance = this

    /**
     * Nullable so the getters below can fall back; replacing it redirects all later calls.
     */
    var connectListener: IConnectListener? = null

    fun logout() {
        connectListener?.logout()
    }

    fun getFrom() = connectListener?.from() ?: ""

    fun setCloudMsgListener(cloudMsgListener: ICloudMsgListener?) {
        connectListener?.setCloudMsgListener(cloudMsgListener)
    }

    fun setGameId(id: String?) {
        connectListener?.setGameId(id)
    }

    fun setResponseErrorListener(listener: IResponseErrorListener?) {
        connectListener?.setResponseErrorListener(listener)
    }

    fun getApiBaseUrl() = connectListener?.getApiBaseUrl() ?: ""

    fun getAppName() = connectListener?.getAppName() ?: ""

    fun getChannel() = connectListener?.getChannel() ?: ""

    /**
     * A fallback of 2 makes CloudMagic.initCloudLabel pick CLOUD_TYPE_ECLOUD_BY.
     */
    fun getCloudType() = connectListener?.getCloudType() ?: 2

    fun getDeviceId() = connectListener?.getD() ?: ""

    fun getDebugKefu() = connectListener?.getDebugKefu() ?: ""

    fun getDeviceKey() = connectListener?.getE() ?: ""

    fun getInstallId() = connectListener?.getI() ?: ""

    fun getMainPkg() = connectListener?.getMainPkg() ?: ""

    fun getMainVersionCode() = connectListener?.getMainVersionCode() ?: 0

    fun getMediumDeviceId() = connectListener?.getMediumDeviceId() ?: ""

    fun getRegionCode() = connectListener?.getR() ?: ""

    fun getRawChannel() = connectListener?.getRawChannel() ?: ""

    fun getSimOperatorName() = connectListener?.getSimOperatorName() ?: ""

    fun getToken() = connectListener?.getToken() ?: ""

    fun getUuid() = connectListener?.getUUID() ?: ""

    fun getUuidB() = connectListener?.getUUID_B() ?: ""

    fun getVersionName() = connectListener?.getV() ?: ""

    fun isCustomRecdOpen() = connectListener?.isCustomRecdOpen() ?: false

    fun isLoggedIn() = connectListener?.isLoggedIn() ?: false

    fun isOfficial() = connectListener?.isOfficial() ?: false

    fun isTestA() = connectListener?.isTestA() ?: false

    fun isTestC() = connectListener?.isTestC() ?: false
}
