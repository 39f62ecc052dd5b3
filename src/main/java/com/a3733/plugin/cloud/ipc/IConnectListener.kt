/*
 * Contract for the host side, which supplies identity, login state, channel and server URLs to the
 * plugin and accepts the plugin's listeners and game id. IPCManager holds one implementation and
 * forwards to it, falling back to defaults when none is set.
 */
package com.a3733.plugin.cloud.ipc

interface IConnectListener {

    fun from(): String?
    fun setCloudMsgListener(cloudMsgListener: ICloudMsgListener?)
    fun setGameId(gameId: String?): Unit
    fun setResponseErrorListener(responseErrorListener: IResponseErrorListener?): Unit
    fun getApiBaseUrl(): String?
    fun getAppName(): String?
    fun getChannel(): String?
    fun getCloudType(): Int
    fun getD(): String?
    fun getDebugKefu(): String?
    fun getE(): String?
    fun getExtras(extraType: String?): String?

    fun getI(): String?

    fun getMainPkg(): String?
    fun getMainVersionCode(): Int
    fun getMediumDeviceId(): String?
    fun getImageBaseUrl(): String?

    fun getR(): String?

    fun getRawChannel(): String?
    fun getSdkBaseUrl(): String?

    fun getSimOperatorName(): String?
    fun getToken(): String?
    fun getUUID(): String?
    fun getUUID_B(): String?
    fun getUserId(): String?
    fun getV(): String?
    fun getWebAppBaseUrl(): String?
    fun isCustomRecdOpen(): Boolean
    fun isLoggedIn(): Boolean
    fun isOfficial(): Boolean
    fun isTestA(): Boolean
    fun isTestC(): Boolean
    fun logout(): Unit

    fun miuiDownloadTip(): String?
}
