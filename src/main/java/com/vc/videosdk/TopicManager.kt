/*
 * Keeps one shared NATS connection and its listener. buildConnect stops any earlier connection,
 * stores the token, secret and listener, and starts a new connection whose connect and disconnect
 * events go straight to that listener. The subscribe and send methods build JSON requests carrying
 * the stored credentials and send them over that connection. Incoming messages are parsed in
 * onMessage and routed to the listener by type and topic. The screenshot download is separate: an
 * HTTP GET through OkHttp that writes the file and reports to its own FileOperatorListener.
 */
package com.vc.videosdk

import com.vc.videosdk.interfaces.FileOperatorListener
import com.vc.videosdk.interfaces.SubscribeTopicListener
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.garsario.nats.NatsFactory
import org.garsario.nats.NatsInterface
import org.json.JSONObject

/**
 * The topic channel of a PaaS cloud phone, over the NATS room transport: this side is a client of
 * the room (the room id) under its user name. Requests go out as JSON {"type", "request_id", ...}
 * with the token and secret; the cloud side answers a subscription with
 * {"type": "subscribe_result", "topic", "success", "message", "request_id"} and sends topic events as
 * {"type": <topic>, ...}. The NATS server's address is the setting nats.url (a system property).
 */
class TopicManager private constructor() {

    companion object {
        const val SETTING_URL = "nats.url"
        const val DEFAULT_URL = "nats://127.0.0.1:4222"
        const val TOPIC_MESSAGE = "message_transmission"
        const val TOPIC_BRIGHTNESS = "screen_brightness"

        private val INSTANCE = TopicManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    val TAG = "TopicManager_"
    val TAG_ERROR = "TopicManager_Error"

    private var nats: NatsInterface? = null
    private var listener: SubscribeTopicListener? = null
    private var token = ""
    private var secret = ""

    fun buildConnect(token: String, username: String, roomId: String, secret: String, listener: SubscribeTopicListener) {
        // The old connection is stopped first, so a second buildConnect replaces the room client
        // instead of adding one. Any send made before the first buildConnect is dropped, because
        // nats is still null.
        nats?.stop()
        this.token = token
        this.secret = secret
        this.listener = listener
        nats = NatsFactory.create().also {
            // The server address is read from the system property each time a connection is built,
            // and DEFAULT_URL is used when the property is unset.
            it.start(System.getProperty(SETTING_URL, DEFAULT_URL), roomId, username, false, object : NatsFactory.NatsEvents {
                override fun onNatsMessage(message: String, client: String?, replyTo: String?) = onMessage(message)
                override fun onNatsConnected(client: String?) = listener.connectResult(true)
                override fun onNatsDisConnected(client: String?) = listener.connectResult(false)
            })
        }
    }

    fun subscribeMessageTransmissTopic() = subscribe(TOPIC_MESSAGE)

    fun subscribeScreenBrightnessTopic() = subscribe(TOPIC_BRIGHTNESS)

    fun sendMessageToApp(packageName: String, message: String) {
        send(request("send_message").put("package_name", packageName).put("message", message))
    }

    /**
     * Downloads a screenshot the instance took into saveDir, under the name it has at url.
     */
    fun downloadScreenshotFile(url: String, saveDir: File, requestId: String, listener: FileOperatorListener) {
        OkHttpClient().newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            // Only network failures arrive here. An HTTP error status arrives in onResponse and is
            // reported there.
            override fun onFailure(call: Call, e: IOException) = listener.onFail(e.message ?: "download failed", requestId)

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    listener.onFail("HTTP " + response.code(), requestId)
                    return
                }
                saveDir.mkdirs()
                // The file is named after the last path segment of url. An existing file with that
                // name in saveDir is overwritten.
                val file = File(saveDir, url.substringAfterLast('/'))
                file.outputStream().use { body.byteStream().copyTo(it) }
                // Progress is reported only once, at 100, after the whole body has been written.
                listener.onProgress(100)
                listener.onSuccess("success", requestId, file.absolutePath)
            }
        })
    }

    private fun subscribe(topic: String) = send(request("subscribe").put("topic", topic))

    /**
     * Every request carries a fresh request_id, the current nanoTime as text, along with the token
     * and secret stored by the last buildConnect.
     */
    private fun request(type: String) = JSONObject().put("type", type)
        .put("request_id", System.nanoTime().toString()).put("token", token).put("secret", secret)

    private fun send(json: JSONObject) {
        nats?.send(json.toString())
    }

    private fun onMessage(message: String) {
        // A message that is not a JSON object is dropped without a report. So is every message
        // that arrives while no listener is set.
        val json = try {
            JSONObject(message)
        } catch (e: Exception) {
            return
        }
        val l = listener ?: return
        when (json.optString("type")) {
            "subscribe_result" -> {
                val ok = json.optBoolean("success")
                val msg = json.optString("message")
                val id = json.optString("request_id")
                // A subscribe_result for any other topic matches no branch and is ignored.
                when (json.optString("topic")) {
                    TOPIC_MESSAGE -> l.subMessageTransmissResult(ok, msg, id)
                    TOPIC_BRIGHTNESS -> l.subScreenBrightResult(ok, msg, id)
                }
            }
            TOPIC_MESSAGE -> l.messageCallback(json.optString("package_name"), json.optString("message"))
            TOPIC_BRIGHTNESS -> l.screenBrightChange(json.optInt("value"))
        }
    }
}
