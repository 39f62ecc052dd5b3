/*
 * Runs one-shot operations on cloud-phone instances through the shared WebSocketManager. Every
 * operation except the preview goes through request. request closes any socket still open for the
 * instance, arms a Timer for the timeout and opens a new socket with an operation-specific
 * listener. A latch holds back that listener's onOpen until the client reference is stored. The
 * listener and the timeout task share one result flag, and takeResult lets only the first of them
 * report. sysScreenshot chains a download through TopicManager onto its result. sysPreviewStart
 * repeats the same steps inline and passes binary frames to its listener as bitmaps.
 */
package com.vc.videosdk

import android.app.Application
import android.graphics.BitmapFactory
import com.alibaba.fastjson.JSON
import com.vc.videosdk.custom.OperatorListener
import com.vc.videosdk.custom.PreviewOperatorListener
import com.vc.videosdk.interfaces.PreviewConnectListener
import com.vc.videosdk.interfaces.ScreenShotListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.message.MessageInfo3
import com.vc.videosdk.message.MessageResult
import com.vc.videosdk.utils.RequestIdCreatUtil
import com.vc.videosdk.xlog.XLogUtil
import java.io.File
import java.nio.ByteBuffer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONArray
import org.json.JSONObject

/**
 * The operations on cloud-phone instances. Each opens one WebSocket to the relay at
 * forwardServerAddress for the instance at ip, sends one request and reports once to its listener:
 * the reply's code and message, -1 when the socket errs or closes first, -2 when no reply comes
 * within the timeout plus Constant.TIME_OUT_OFFSET_VALUE.
 */
class VcOperateManager private constructor() {

    companion object {
        /**
         * One shared manager, so context set by init is visible to every operation and listener.
         */
        private val INSTANCE = VcOperateManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    /**
     * Public so the timeout tasks and connect listeners can prefix their logs with it, as
     * SysPreviewStopTimeoutTask does.
     */
    val TAG = "VcOperateManager_"
    val TAG_ERROR = "VcOperateManager_Error"

    /**
     * null until init runs. Only init sets it.
     */
    var context: Application? = null
        private set

    /**
     * Also calls XLogUtil.init before any operation logs through XLogUtil.
     */
    fun init(context: Application) {
        this.context = context
        XLogUtil.init()
    }

    /**
     * Clears a request's result flag under its lock and tells whether it was still set, so that only
     * the first of the timeout, close, error and reply reports, whichever threads they run on.
     */
    internal fun takeResult(isSendResult: Ref.BooleanRef): Boolean = synchronized(isSendResult) {
        // also returns the old value after the flag has been set to false. The first caller gets
        // true and every later caller gets false, and the lock makes this hold across the timer
        // thread and the socket threads.
        isSendResult.element.also { isSendResult.element = false }
    }

    /**
     * An instance's reply {"code", "message" (or "msg"), "data"}; data comes as its JSON text.
     */
    fun parseMessage(instanceId: String, type: String, message: String): MessageResult = try {
        // A reply that is not a JSON object throws here and ends in the catch below.
        val json = JSONObject(message)
        // opt returns null for a missing key and JSONObject.NULL for an explicit null; both become
        // an empty string. Objects and arrays become their JSON text and other values their string
        // form, so 5 becomes "5".
        val data = when (val d = json.opt("data")) {
            null, JSONObject.NULL -> ""
            is JSONObject, is JSONArray -> d.toString()
            else -> d.toString()
        }
        // code defaults to -1 when it is missing or not a number. message falls back to msg, and
        // to an empty string when both are missing. For example,
        // {"code":0,"msg":"ok","data":{"a":1}} gives code 0, message "ok" and data {"a":1}.
        MessageResult(json.optInt("code", -1), json.optString("message", json.optString("msg")), data)
    } catch (e: Exception) {
        XLogUtil.e("${TAG_ERROR}parseMessage $type of $instanceId: ${e.message}")
        // Every parse failure becomes code -1 with the exception's message, so callers always
        // receive a MessageResult and never an exception.
        MessageResult(-1, "parse error:" + e.message)
    }

    /**
     * The shape every operation shares. A socket still open to the instance is closed first: the
     * relay keeps one socket an instance, and an old one (of a request that timed out) would take
     * this request's place.
     */
    private fun <C : ClientConnect?, W : WebSocketClient?> request(
        instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
        type: String, timeout: Int,
        connect: (Ref.ObjectRef<C>, Ref.ObjectRef<W>, String, Timer, Ref.BooleanRef) -> WebSocketConnectListener,
        timeoutTask: (Ref.BooleanRef, String) -> TimerTask
    ): String {
        // The id is built from the operation's type and returned, so the caller can match it
        // against the requestId in the later report.
        val requestId = RequestIdCreatUtil.creatId(type)
        val clientRef = Ref.ObjectRef<C>()
        val wsRef = Ref.ObjectRef<W>()
        // Each request has its own Timer and result flag. Both are passed to the connect listener
        // and to the timeout task, so these two share them and nothing else does.
        val timer = Timer()
        // true means no result has been reported yet. takeResult turns it to false for whichever
        // report comes first.
        val isSendResult = Ref.BooleanRef().apply { element = true }
        closeOpen(instanceId)
        // Scheduled first: a socket that fails at once cancels the timer from its own thread.
        timer.schedule(timeoutTask(isSendResult, requestId), (timeout + Constant.TIME_OUT_OFFSET_VALUE).toLong())
        // The socket can open before addClient returns; its listener reads clientRef then, so it waits for it.
        val assigned = CountDownLatch(1)
        // The listener receives the refs themselves, not their values, so it reads clientRef and
        // wsRef only when its socket events arrive.
        val connectListener = connect(clientRef, wsRef, requestId, timer, isSendResult)
        // Suppresses the warning for the cast of addClient's result to the type parameter C at the
        // end of this statement.
        @Suppress("UNCHECKED_CAST")
        clientRef.element = WebSocketManager.getInstance().addClient(
            instanceId, forwardServerAddress, ip, token, deviceId,
            object : WebSocketConnectListener by connectListener {
                // Every other callback goes straight to the operation's listener through
                // delegation. Only onOpen is wrapped.
                override fun onOpen(handshakedata: ServerHandshake) {
                    // Blocks the socket's thread until addClient has returned and clientRef is
                    // set, so the listener never reads a null client when the socket opens.
                    assigned.await()
                    connectListener.onOpen(handshakedata)
                }
            }
        ) as C
        // Releases an onOpen that is already waiting. An onOpen that comes later passes straight
        // through.
        assigned.countDown()
        // Returns before any reply arrives. The outcome comes later through the operation's
        // listener.
        return requestId
    }

    private fun closeOpen(instanceId: String) {
        // A socket that WebSocketManager still holds for this instance is closed. If there is
        // none, nothing happens.
        WebSocketManager.getInstance().getClientConnect(instanceId)?.let { WebSocketManager.getInstance().closeConnect(it) }
    }

    /**
     * Each operation below is request with its own type string and two factories: the connect
     * listener, built with the operation's parameters and the caller's listener, and the timeout
     * task, which gets the same listener.
     */
    fun clipBoard(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                  content: String, timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "sys_clipboard", timeout,
            { c, w, id, t, f -> ClipBoardConnectListener(c, w, this, instanceId, ip, id, content, timeout, t, f, listener) },
            { f, id -> ClipBoardTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun cleanAppData(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                     packageName: String, timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "app_data_clean", timeout,
            { c, w, id, t, f -> CleanAppDataConnectListener(c, w, this, instanceId, ip, id, packageName, timeout, t, f, listener) },
            { f, id -> CleanAppDataTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun disableApp(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                   packageName: String, timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "app_disable", timeout,
            { c, w, id, t, f -> DisableAppConnectListener(c, w, this, instanceId, ip, id, packageName, timeout, t, f, listener) },
            { f, id -> DisableAppTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun enableApp(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                  packageName: String, timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "app_enable", timeout,
            { c, w, id, t, f -> EnableAppConnectListener(c, w, this, instanceId, ip, id, packageName, timeout, t, f, listener) },
            { f, id -> EnableAppTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun hideApp(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                packageList: ArrayList<String>, timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "app_hide", timeout,
            { c, w, id, t, f -> HideAppConnectListener(c, w, this, instanceId, ip, id, packageList, timeout, t, f, listener) },
            { f, id -> HideAppTimerTask(listener, f, id, instanceId, this, ip) })

    fun displayApp(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                   packageList: ArrayList<String>, timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "app_display", timeout,
            { c, w, id, t, f -> DisplayAppConnectListener(c, w, this, instanceId, ip, id, packageList, timeout, t, f, listener) },
            { f, id -> DisplayAppTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun getHideAppList(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                       timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "app_get_hide_list", timeout,
            { c, w, id, t, f -> GetHideAppListConnectListener(c, w, this, instanceId, ip, id, timeout, t, f, listener) },
            { f, id -> GetHideAppListTimeoutTask(listener, f, id, instanceId, this, ip) })

    /**
     * These operations fix C and W to the non-null ClientConnect and WebSocketClient that their
     * listener classes take. The others use the nullable types.
     */
    fun unInstallApp(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                     packageName: String, timeout: Int, listener: OperatorListener) =
        request<ClientConnect, WebSocketClient>(instanceId, forwardServerAddress, ip, token, deviceId, "app_uninstall", timeout,
            { c, w, id, t, f -> UnInstallAppConnectListener(c, w, this, instanceId, ip, id, packageName, timeout, t, f, listener) },
            { f, id -> UnInstallAppTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun startApp(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                 packageName: String, timeout: Int, listener: OperatorListener) =
        request<ClientConnect, WebSocketClient>(instanceId, forwardServerAddress, ip, token, deviceId, "app_start", timeout,
            { c, w, id, t, f -> VcOperateManagerStartAppConnectListener(c, w, this, instanceId, ip, id, packageName, timeout, t, f, listener) },
            { f, id -> StartAppTimerTask(listener, f, id, instanceId, this, ip) })

    fun stopApp(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                packageName: String, timeout: Int, listener: OperatorListener) =
        request<ClientConnect, WebSocketClient>(instanceId, forwardServerAddress, ip, token, deviceId, "app_stop", timeout,
            { c, w, id, t, f -> VcOperateManagerStopAppConnectListener(c, w, this, instanceId, ip, id, packageName, timeout, t, f, listener) },
            { f, id -> VcOperateManagerStopAppTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun rootApp(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                rootSwitch: Int, packageList: List<String>, timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "app_root", timeout,
            { c, w, id, t, f -> RootAppConnectListener(c, w, this, instanceId, ip, id, rootSwitch, packageList, timeout, t, f, listener) },
            { f, id -> RootAppTimerTask(listener, f, id, instanceId, this, ip) })

    fun systemRoot(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                   rootSwitch: Int, timeout: Int, listener: OperatorListener) =
        request<ClientConnect, WebSocketClient>(instanceId, forwardServerAddress, ip, token, deviceId, "sys_root", timeout,
            { c, w, id, t, f -> SystemRootConnectListener(c, w, this, instanceId, ip, id, rootSwitch, timeout, t, f, listener) },
            { f, id -> SystemRootTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun setAppPreView(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                      packageName: String, opt: Int, timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "app_preview", timeout,
            { c, w, id, t, f -> SetAppPreViewConnectListener(c, w, this, instanceId, ip, id, packageName, opt, timeout, t, f, listener) },
            { f, id -> SetAppPreViewTimerTask(listener, f, id, instanceId, this, ip) })

    fun sysResolution(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                      width: String, height: String, timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "sys_resolution", timeout,
            { c, w, id, t, f -> SysResolutionConnectListener(c, w, this, instanceId, ip, id, width, height, timeout, t, f, listener) },
            { f, id -> SysResolutionTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun sysDpi(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
               dpi: String, timeout: Int, listener: OperatorListener) =
        request<ClientConnect, WebSocketClient>(instanceId, forwardServerAddress, ip, token, deviceId, "sys_dpi", timeout,
            { c, w, id, t, f -> VcOperateManagerSysDpiConnectListener(c, w, this, instanceId, ip, id, dpi, timeout, t, f, listener) },
            { f, id -> VcOperateManagerSysDpiTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun getScreenOrientation(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                             timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "sys_get_screen_orientation", timeout,
            { c, w, id, t, f -> GetScreenOrientationConnectListener(c, w, this, instanceId, ip, id, timeout, t, f, listener) },
            { f, id -> GetScreenOrientationTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun setScreenOrientation(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                             orientation: Int, timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "sys_set_screen_orientation", timeout,
            { c, w, id, t, f -> SetScreenOrientationConnectListener(c, w, this, instanceId, ip, id, orientation, timeout, t, f, listener) },
            { f, id -> SetScreenOrientationTimerTask(listener, f, id, instanceId, this, ip) })

    fun getStreamQualityConfig(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                               timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "sys_get_stream_quality_config", timeout,
            { c, w, id, t, f -> GetStreamQualityConfigConnectListener(c, w, this, instanceId, ip, id, timeout, t, f, listener) },
            { f, id -> GetStreamQualityConfigTimerTask(listener, f, id, instanceId, this, ip) })

    fun virtualLocation(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                        longitude: String, latitude: String, timeout: Int, listener: OperatorListener) =
        request<ClientConnect, WebSocketClient>(instanceId, forwardServerAddress, ip, token, deviceId, "virtual_location", timeout,
            { c, w, id, t, f -> VirtualLocationConnectListener(c, w, this, instanceId, ip, id, longitude, latitude, timeout, t, f, listener) },
            { f, id -> VirtualLocationTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun sysNewDevice(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                     timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "sys_new_device", timeout,
            { c, w, id, t, f -> VcOperateManagerSysNewDeviceConnectListener(c, w, this, instanceId, ip, id, timeout, t, f, listener) },
            { f, id -> VcOperateManagerSysNewDeviceTimeoutTask(listener, f, id, instanceId, this, ip) })

    fun sysPreviewStop(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                       timeout: Int, listener: OperatorListener) =
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "sys_preview_stop", timeout,
            { c, w, id, t, f -> SysPreviewStopConnectListener(c, w, this, instanceId, ip, id, timeout, t, f, listener) },
            { f, id -> SysPreviewStopTimeoutTask(listener, f, id, instanceId, this, ip) })

    /**
     * A screenshot; the reply's data names the file (its address, or its path on the relay), which
     * is then downloaded into saveDir and reported to listener.
     */
    fun sysScreenshot(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                      quality: Int, disable: Boolean, timeout: Int, saveDir: File, listener: ScreenShotListener) {
        // The screenshot request reports through this wrapper and never to listener directly. Only
        // a successful reply that carries data goes on to a download.
        val taken = object : OperatorListener {
            override fun operatorResult(requestId: String, instanceId: String, code: Int, message: String, data: String) {
                // A new download listener is made for each result. Both branches report through
                // it: failures by calling onFail directly, and successes by passing it to
                // downloadScreenshotFile.
                val download = ScreenshotDownloadListener(TopicManager.getInstance(), ip, listener)
                // A timeout, a socket error or a success with empty data all take the failure
                // branch. For example, code -1 with message m is reported as "-1:m".
                if (code == Constant.SUCCESS_CODE && data.isNotEmpty()) {
                    // data that starts with http is used as the full address. Otherwise it is a
                    // path, fetched over HTTP from forwardServerAddress, so shots/a.png is
                    // requested under that path on the relay.
                    val url = if (data.startsWith("http")) data else "http://$forwardServerAddress/$data"
                    TopicManager.getInstance().downloadScreenshotFile(url, saveDir, requestId, download)
                } else {
                    download.onFail("$code:$message", requestId)
                }
            }
        }
        // The request id is not returned to the caller here. The ScreenShotListener receives it
        // with each report instead.
        request<ClientConnect?, WebSocketClient?>(instanceId, forwardServerAddress, ip, token, deviceId, "sys_screenshot", timeout,
            { c, w, id, t, f -> SysScreenshotConnectListener(c, w, this, instanceId, ip, id, quality, disable, timeout, t, f, taken) },
            { f, id -> SysScreenshotTimeoutTask(taken, f, id, instanceId, this, ip) })
    }

    /**
     * The preview: the instance answers the request once, then sends frames (images) over the same
     * socket until sysPreviewStop.
     */
    fun sysPreviewStart(instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String,
                        timeout: Int, listener: PreviewOperatorListener): String {
        val type = "sys_preview_start"
        val requestId = RequestIdCreatUtil.creatId(type)
        val clientRef = Ref.ObjectRef<ClientConnect?>()
        val isSendResult = Ref.BooleanRef().apply { element = true }
        val timer = Timer()
        // Every outcome cancels the timer, but only the first one gets past takeResult. A close or
        // error after the reply is therefore not reported a second time.
        fun report(code: Int, message: String) {
            timer.cancel()
            if (takeResult(isSendResult)) {
                listener.operatorResult(requestId, instanceId, code, type, message)
            }
        }
        // As in request, any socket still open for the instance, such as an earlier preview's, is
        // closed before the new one opens.
        closeOpen(instanceId)
        timer.schedule(object : TimerTask() {
            // Fires once, timeout plus Constant.TIME_OUT_OFFSET_VALUE milliseconds after
            // scheduling. A timeout of 5000 with an offset of d gives 5000 + d.
            override fun run() = report(Constant.TIME_CODE, Constant.CALLBACK_MESSAGE_TIME_OUT)
        }, (timeout + Constant.TIME_OUT_OFFSET_VALUE).toLong())
        val assigned = CountDownLatch(1) // as in request: the socket can open before addClient returns
        clientRef.element = WebSocketManager.getInstance().addClient(instanceId, forwardServerAddress, ip, token, deviceId,
            object : PreviewConnectListener {
                override fun onOpen(handshakedata: ServerHandshake) {
                    assigned.await()
                    // The request goes out only once the socket is open. The reply and the frames
                    // then come back over this same socket.
                    clientRef.element?.let {
                        WebSocketManager.getInstance().sendMessage(it.client, instanceId, ip,
                            JSON.toJSONString(MessageInfo3(requestId, type, timeout)))
                    }
                }

                // A text message is the reply. The first one cancels the timer and is reported;
                // later ones are parsed but stopped by takeResult.
                override fun onRecMessage(message: String) {
                    val result = parseMessage(instanceId, type, message)
                    report(result.code, result.message)
                }

                // A binary message is a frame. Frames bypass the result flag, so they keep
                // reaching previewData after the reply until the socket closes.
                override fun onMessage(bytes: ByteBuffer) {
                    // Copies the bytes from the buffer's position to its limit and advances the
                    // buffer past them.
                    val frame = ByteArray(bytes.remaining()).also { bytes.get(it) }
                    // A frame that BitmapFactory cannot decode yields null and is skipped without
                    // any report.
                    BitmapFactory.decodeByteArray(frame, 0, frame.size)?.let { listener.previewData(it) }
                }

                // Before the reply, a close or an error reports -1. After the reply, it only
                // cancels the timer again.
                override fun onClose(code: Int, reason: String, remote: Boolean) = report(-1, " connect onClose:$reason")

                override fun onError(ex: Exception) = report(-1, "connect onError:" + ex.message)
            })
        // Releases onOpen, as in request, once clientRef holds the client.
        assigned.countDown()
        return requestId
    }
}
