/*
 * Callbacks across a stream session: connect, authentication, ICE, disconnect and reconnect
 * outcomes, the first rendered frame, resolution changes, stream statistics, video size failures
 * and keyboard type.
 */
package com.vc.videosdk.interfaces

import com.vc.videosdk.enums.KeyboardType

interface VcStreamListener {

    //连接成功
    fun onChannelConnect()


    /**
     * 认证结果
     */
    fun onAuthResult(
            peerName: String,
            code: Int,
            descriptions: String
    )

    //断开连接
    fun onDisConnected(peerName: String)

    //重连成功
    fun reconnectSuccess()

    //重连失败
    fun reconnectFail()

    //异常断开
    fun onAbnormalDisconnected()

    /**
     * Called with the name of the peer whose ICE connection succeeded.
     */
    fun onIceConnected(peerName: String)

    /**
     * videoWidth : 实际分辨率的宽度(经过旋转角度后)
     * videoHeight : 实际分辨率的高度(经过旋转角度后)
     * rotation : 视频旋转角度
     */
    fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)

    //第一帧已渲染
    fun onFirstFrameRendered()

    /**
     * Stream statistics: frame width, height and rate may be null. Frame rate, packet loss rate
     * and decode time arrive as strings, delay as a float and received count as an integer.
     */
    fun streamInfo(
            frameWidth: Int?,
            frameHeight: Int?,
            frameRate: String?,
            delay: Float,
            receivePerSecond: Int,
            packetLossRate: String?,
            decodeTime: String
    )

    //视频尺寸设置失败
    fun videoSizeSettingFail(reason: String)

    //键盘类型
    fun onKeyboardType(type: KeyboardType)
}
