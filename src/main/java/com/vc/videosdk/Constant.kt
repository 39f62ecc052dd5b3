package com.vc.videosdk

/**
 * Shared protocol values. The string ids tag message types. SYSTEM_RESOLUTION and
 * RESOLUTION_CHANGE_RECEIVE hold the same string, so a message carrying that id cannot be told
 * apart by its id alone. TIME_CODE (-2) is negative and SUCCESS_CODE is 0, so a timed-out callback
 * is never read as a success. The callback timeout is the send cost plus TIME_OUT_OFFSET_VALUE: a
 * send that took 250 gives a timeout of 1250, in the same unit. This keeps the timeout above the
 * send cost. HEAD and TAIL are consecutive signed byte values that mark the two ends of a queued
 * message, so whatever builds the queue and whatever reads it must use the same pair. PICTURE_TYPE
 * and CONTROL_TYPE are one-byte type tags. The sensor codes are Short values numbered 13 through
 * 22 in sensor order, unlike the string ids used for other commands.
 */
object Constant {
    /**
     * web socket 服务器端口号、代表设备端口号
     */
    const val WEB_SOCKET_PORT: String = "44912"

    /**
     * sdk 版本号，可以查看使用了那个版本的 sdk
     */
    const val VC_SDK_VERSION: String = "V2.0.7-20250702"

    /**
     * ClipBoard 返回数据 未经过编解码的固定ID
     */
    const val CLIPBOARD_TRANSMISSION: String = "clipboard_transmission"

    /**
     * Msg 传输成功
     */
    const val SUCCESS: String = "success"

    /**
     * 文件下载失败
     */
    const val DOWN_FILE_FAIL: String = "down file fail"

    /**
     * 回调消息超时自定义错误码
     */
    const val TIME_CODE: Int = -2

    /**
     * 回调消息超时自定义错误提示
     */
    const val CALLBACK_MESSAGE_TIME_OUT: String = "callback_message_time_out"

    /**
     * 成功 code
     */
    const val SUCCESS_CODE: Int = 0

    /**
     * 设置 回调时间 = 发送指令耗时 + 固定偏移时间 它代表精度，回调时间大于发送指令耗时
     */
    const val TIME_OUT_OFFSET_VALUE: Int = 1000

    /**
     * 图片命令类型数据类型
     */
    val PICTURE_TYPE: Byte = 1

    /**
     * 控制命令类型数据类型
     */
    val CONTROL_TYPE: Byte = 2

    /**
     * 发送的消息在消息队列中的头部标识
     */
    const val HEAD: Byte = -56

    /**
     * 发送的消息在消息队列中的尾部标识
     */
    const val TAIL: Byte = -55

    /**
     * 心跳 ID
     */
    const val HEART_BEAT: String = "heartbeat"

    /**
     * 消息传输
     */
    const val MESSAGE_TRANSMISSION: String = "message_transmission"

    /**
     * 发布 topic 广播
     */
    const val PUBLIC_TOPIC: String = "publish_topic"

    /**
     * 订阅 topic 广播
     */
    const val SUBSCRIBE_TOPIC: String = "subscribe_topic"

    /**
     * 解除订阅 topic 广播
     */
    const val UN_SUBSCRIBE_TOPIC: String = "unsubscribe_topic"

    /**
     * ClipBoard 返回数据 经过编解码的固定ID
     */
    const val SYSTEM_CLIP_BOARD: String = "sys_clipboard"

    /**
     * 设备
     */
    const val WEB_SOCKET_IP: String = "192.168.204.72"

    /**
     * 测试 token
     */
    const val WEB_SOCKET_TEST_TOKEN: String =
        "YOUR_TEST_TOKEN"

    /**
     * 应用安装
     */
    const val APP_INSTALL: String = "app_install"

    /**
     * APP 预览
     */
    const val APP_PREVIEW: String = "app_preview"

    /**
     * APP 消息传输
     */
    const val APP_MESSAGE_TRANSMISSION: String = "app_message_transmission"

    /**
     * APP root
     */
    const val APP_ROOT: String = "app_root"

    /**
     * 系统获取 dpi
     */
    const val SYSTEM_DPI: String = "sys_dpi"

    /**
     * 系统分辨率
     */
    const val SYSTEM_RESOLUTION: String = "sys_resolution"

    /**
     * 系统预览开始
     */
    const val SYSTEM_PREVIEW_START: String = "sys_preview_start"

    /**
     * 系统预览停止
     */
    const val SYSTEM_PREVIEW_STOP: String = "sys_preview_stop"

    /**
     * 系统新设备
     */
    const val SYS_NEW_DEVICE: String = "sys_new_device"

    /**
     * 系统分辨率改变接收
     */
    const val RESOLUTION_CHANGE_RECEIVE: String = "sys_resolution"

    /**
     * 系统获取分辨率缩放支持
     */
    const val SYS_GET_RESOLUTION: String = "sys_get_resolution"

    /**
     * 系统截图
     */
    const val SYS_SCREENSHOT: String = "sys_screenshot"

    /**
     * virtual_location 修改位置功能
     */
    const val VIRTUAL_LOCATION: String = "virtual_location"

    /**
     * 安卓沙盒 - 禁用 APP
     */
    const val DISABLE_APP: String = "app_disable"

    /**
     * 获取隐藏 app 列表
     */
    const val GET_HIDE_APP_LIST: String = "app_get_hide_list"

    /**
     * 隐藏 app
     */
    const val HIDE_APP: String = "app_hide"

    /**
     * 重置 app 数据
     */
    const val CLEAN_APP_DATA: String = "app_data_clean"

    /**
     * 卸载安卓沙盒 app
     */
    const val UN_INSTALL_APP: String = "app_uninstall"

    /**
     * 停止安卓沙盒 app
     */
    const val STOP_APP: String = "app_stop"

    /**
     * 启动安卓沙盒 app
     */
    const val START_APP: String = "app_start"

    /**
     * 启用安卓沙盒 app
     */
    const val ENABLE_APP: String = "app_enable"

    /**
     * 显示 app
     */
    const val DISPLAY_APP: String = "app_display"


    /**
     * 调用 android 系统设置 显示状态栏
     */
    const val DISPLAY_BAR: String = "sys_display_bar"

    /**
     * 调用 android 系统设置 隐藏状态栏
     */
    const val HIDE_BAR: String = "sys_hide_bar"

    /**
     * 调用 android 系统设置 获取系统状态栏状态
     */
    const val GET_BAR_STATUS: String = "sys_get_bar_status"

    /**
     * 调用 android 系统设置 获取重力传感器数据
     */
    const val GRAVITY_SENSOR_DATA_SEND: Short = 13

    /**
     * 调用 android 系统设置 获取加速度传感器数据
     */
    const val ACCELEROMETER_SENSOR_DATA: Short = 14

    /**
     * 调用 android 系统设置 获取磁场传感器数据
     */
    const val MAGNETIC_FIELD_SENSOR_DATA: Short = 15

    /**
     * 调用 android 系统设置 获取方向传感器数据
     */
    const val ORIENTATION_SENSOR_DATA: Short = 16

    /**
     * 调用 android 系统设置 获取陀螺仪传感器数据
     */
    const val GYROSCOPE_SENSOR_DATA: Short = 17

    /**
     * 调用 android 系统设置 获取光线传感器数据
     */
    const val LIGHT_SENSOR_DATA: Short = 18

    /**
     * 调用 android 系统设置 获取大气压力传感器数据
     */
    const val PRESSURE_SENSOR_DATA: Short = 19

    /**
     * 调用 android 系统设置 获取邻近（接近）传感器数据
     */
    const val PROXIMITY_SENSOR_DATA: Short = 20

    /**
     *  调用 android 系统设置 获取线性加速度传感器数据
     */
    const val LINEAR_ACCELERATION_SENSOR_DATA: Short = 21

    /**
     *  调用 android 系统设置 获取旋转向量传感器数据
     */
    const val ROTATION_VECTOR_SENSOR_DATA: Short = 22

    /**
     *  调用 android 系统设置 获取推流质量配置
     */
    const val GET_STREAM_QUALITY_CONFIG: String = "sys_get_stream_quality_config"

    /**
     *  调用 android 系统设置 获取屏幕亮度数据
     */
    const val SCREEN_BRIGHTNESS: String = "screen_brightness"

    /**
     *  调用 android 系统设置 获取屏幕方向数据
     */
    const val SYS_GET_SCREEN_ORIENTATION: String = "sys_get_screen_orientation"

    /**
     *  调用 android 系统设置 设置屏幕方向
     */
    const val SYS_SET_SCREEN_ORIENTATION: String = "sys_set_screen_orientation"

    /**
     * These three command ids have no descriptions. Their values are plain strings in the same
     * "sys_" family as the other system commands.
     */
    const val SYS_SHAKE: String = "sys_shake"

    const val SYS_BLOW: String = "sys_blow"

    const val SYS_ROOT: String = "sys_root"
}
