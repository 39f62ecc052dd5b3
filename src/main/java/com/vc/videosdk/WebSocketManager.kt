/*
 * Keeps one process-wide registry of WebSocket client connections, each tagged with an instance
 * id, ip and token, and routes connect, send and close requests through it. A caller gets the
 * shared manager with getInstance, then opens a connection with addClient. addClient reuses an
 * open entry for the same instance id, or else builds a new wss client whose callbacks feed a
 * preview or generic listener. Text or binary frames are then sent by instance id or to a given
 * client, and connections are closed singly, by id list or all at once. The shared list is a
 * synchronized list, and the walks that remove entries hold its lock while iterating.
 */
package com.vc.videosdk

import android.os.Looper
import com.vc.videosdk.interfaces.PreviewConnectListener
import com.vc.videosdk.interfaces.WebSocketConnectListener
import com.vc.videosdk.xlog.XLogUtil
import java.net.URI
import java.nio.ByteBuffer
import java.util.Collections
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * The constructor is private, so the companion object is the only way to obtain the manager.
 */
class WebSocketManager private constructor() {
    private val TAG = "WebSocketManager_"
    private val TAG_ERROR = "WebSocketManager_Error"

    /**
     * Entries are added by addClient and removed by getClientConnect, closeConnect,
     * closeConnectFromInstanceIdList and closeAll. The same instance id can appear more than once
     * while an earlier connection is still not open.
     */
    private var clients: MutableList<ClientConnect> = Collections.synchronizedList(mutableListOf())

    companion object {
        // Created lazily on first request and kept for the life of the process.
        private var singleInstance: WebSocketManager? = null

        // The null check and the creation are not locked here; they run once only because the
        // single caller, getInstance, is synchronized on the companion.
        private fun getSingleInstance(): WebSocketManager {
            if (singleInstance == null) {
                singleInstance = WebSocketManager()
            }
            return singleInstance!!
        }

        @Synchronized
        fun getInstance(): WebSocketManager {
            return getSingleInstance()
        }

        val instance: WebSocketManager
            // A property named instance would compile to a getInstance() getter that clashes with
            // the function above on the JVM, so the getter is renamed to instanceRef.
            @JvmName("instanceRef") get() = getInstance()
    }

    // Returns the open connection for the instance; closed entries for it are dropped, and one still
    // connecting stays, so that closeConnect can still close it
    fun getClientConnect(instanceId: String): ClientConnect? {
        try {
            // Iterating a synchronized list must hold its lock, and removing through the iterator
            // keeps the walk valid while closed entries are dropped.
            synchronized(clients) {
                val iterator = clients.iterator()
                while (iterator.hasNext()) {
                    val clientConnect = iterator.next()
                    if (clientConnect != null) {
                        if (clientConnect.instanceId == instanceId) {
                            // Only an open connection is returned. A matching entry that is still
                            // connecting yields null, so a caller such as addClient will start a
                            // further connection for the same id.
                            if (clientConnect.client != null && clientConnect.client!!.isOpen) {
                                return clientConnect
                            } else if (clientConnect.client.isClosed) {
                                iterator.remove()
                                continue
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An exception is logged and the caller gets null, the same result as "not found".
            XLogUtil.e(TAG_ERROR + "getClientConnect Exception:" + e.message)
        }
        return null
    }

    fun addClient(
        instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String, listener: PreviewConnectListener
    ): ClientConnect? {
        var clientConnect: ClientConnect? = null
        try {
            // An already open connection for this instance id is returned as is; the listener
            // passed in this call is then not attached.
            clientConnect = getClientConnect(instanceId)
            if (clientConnect != null) {
                return clientConnect
            }

            val connectUrl = "wss://" + forwardServerAddress + "/ws?ip=" + ip + "&Authorization=" + token + "&Device-ID=" + deviceId
            // Same address with the token hidden, for logging
            val logUrl = "wss://" + forwardServerAddress + "/ws?ip=" + ip + "&Authorization=***" + "&Device-ID=" + deviceId
            XLogUtil.d(TAG + "connect connectUrl :" + logUrl + ",,,,forwardServerAddress:" + forwardServerAddress + ",,," + "instanceId:" + instanceId + ",,,deviceId:" + deviceId)
            val uri = URI.create(connectUrl)
            // Listeners should not assume these callbacks run on the main thread; the binary
            // handler logs whether it does.
            val client: WebSocketClient = object : WebSocketClient(uri) {
                override fun onOpen(handshakedata: ServerHandshake) {
                    XLogUtil.d(TAG + "CONNECT OPEN  URL:" + logUrl + ",,," + "打开连接:{" + handshakedata + ".httpStatusMessage}")
                    listener.onOpen(handshakedata)
                }

                override fun onMessage(message: String) {
                    listener?.onRecMessage(message)
                }

                override fun onMessage(bytes: ByteBuffer) {
                    XLogUtil.d(TAG + "收到预览图数据:" + bytes + ",,,,len:" + bytes.remaining() + ",,,是否在主线程" + (Looper.getMainLooper() == Looper.myLooper()))
                    // Binary frames carry preview image data and are handed to the preview
                    // listener unchanged.
                    listener.onMessage(bytes)
                }

                override fun onClose(code: Int, reason: String, remote: Boolean) {
                    listener?.onClose(code, reason, remote)
                }

                override fun onError(ex: Exception) {
                    listener?.onError(ex)
                }
            }
            // The entry is registered before connecting, so close calls can find it while the
            // handshake is still in progress.
            clientConnect = ClientConnect(instanceId, ip, token, client)
            clients.add(clientConnect)
            // connect returns without waiting for the handshake. The returned ClientConnect may
            // not be open yet, and success or failure arrives later through onOpen or onError.
            client.connect()
        } catch (e: Exception) {
            XLogUtil.e(TAG_ERROR + "preview addClient Exception" + e.message)
            // Null tells the caller that no connection was started or registered.
            return null
        }
        return clientConnect
    }

    /**
     * Same flow as the preview overload, but onMessage(ByteBuffer) is not overridden, so binary
     * frames never reach this listener.
     */
    fun addClient(
        instanceId: String, forwardServerAddress: String, ip: String, token: String, deviceId: String, listener: WebSocketConnectListener
    ): ClientConnect? {
        var clientConnect: ClientConnect? = null
        try {
            clientConnect = getClientConnect(instanceId)
            if (clientConnect != null) {
                return clientConnect
            }

            val connectUrl = "wss://" + forwardServerAddress + "/ws?ip=" + ip + "&Authorization=" + token + "&Device-ID=" + deviceId
            // Same address with the token hidden, for logging
            val logUrl = "wss://" + forwardServerAddress + "/ws?ip=" + ip + "&Authorization=***" + "&Device-ID=" + deviceId
            XLogUtil.d(TAG + "connect connectUrl :" + logUrl + ",,,,forwardServerAddress:" + forwardServerAddress + ",,," + "instanceId:" + instanceId + ",,,deviceId:" + deviceId)
            val uri = URI.create(connectUrl)
            val client: WebSocketClient = object : WebSocketClient(uri) {
                override fun onOpen(handshakedata: ServerHandshake) {
                    XLogUtil.d(TAG + "CONNECT OPEN  URL:" + logUrl + ",,," + "打开连接:{" + handshakedata + ".httpStatusMessage}")
                    listener.onOpen(handshakedata)
                }

                override fun onMessage(message: String) {
                    listener?.onRecMessage(message)
                }

                override fun onClose(code: Int, reason: String, remote: Boolean) {
                    listener?.onClose(code, reason, remote)
                }

                override fun onError(ex: Exception) {
                    listener?.onError(ex)
                }
            }
            clientConnect = ClientConnect(instanceId, ip, token, client)
            clients.add(clientConnect)
            client.connect()
        } catch (e: Exception) {
            XLogUtil.e("{" + TAG_ERROR + "}addClient Exception:" + e.message)
            return null
        }
        return clientConnect
    }


    /**
     * Only open clients are closed, but every entry is removed, so a connection still opening is
     * dropped from the registry without a close call.
     */
    fun closeAll() {
        synchronized(clients) {
            clients.forEach {
                val client = it.client
                if (client.isOpen) {
                    client.close()
                }
            }
            clients.clear()
        }
    }

    /**
     * contains and remove each take the list lock separately rather than as one step. The entry is
     * removed whether or not its client was open.
     */
    fun closeConnect(clientConnect: ClientConnect) {
        try {
            if (clients.contains(clientConnect)) {
                val connect = clientConnect.client
                if (connect != null && connect.isOpen) {
                    XLogUtil.d(TAG + "closeConnect:" + clientConnect)
                    connect.close()
                }
                clients.remove(clientConnect)
            }
        } catch (e: Exception) {
            XLogUtil.e(TAG_ERROR + "closeConnect Exception:" + e.message + ",,,stackTraceToString:" + e.stackTraceToString() + ",,,clientConnect:" + clientConnect)
        }
    }

    /**
     * Every entry whose id is in the list is removed, whatever its state; open clients are closed
     * before removal.
     */
    fun closeConnectFromInstanceIdList(instanceIdList: ArrayList<String>) {
        try {
            synchronized(clients) {
                val iterator = clients.iterator()
                while (iterator.hasNext()) {
                    val clientConnect = iterator.next()
                    if (clientConnect != null && instanceIdList.contains(clientConnect.instanceId)) {
                        clientConnect.client.let {
                            if (it != null && it.isOpen) {
                                it.close()
                                XLogUtil.d(TAG + "closeConnectFromInstanceIdList client.close() ip:" + clientConnect.ip + ",,,instanceId:" + clientConnect.instanceId)
                            }
                        }
                        iterator.remove()
                    }
                }
            }
        } catch (e: Exception) {
            XLogUtil.e(TAG_ERROR + "closeConnectFromInstanceIdList Exception:" + e.message)
        }
    }

    /**
     * Broadcasts to every open client in the registry; entries not yet open are skipped without a
     * log.
     */
    fun sendMessage(message: String) {
        clients.forEach {
            val client = it.client
            if (client.isOpen) {
                client.send(message)
            }
        }
    }

    /**
     * Every entry with this instance id receives the message, and entries that are not open are
     * logged as failures. There is no catch here, so an exception from send reaches the caller.
     */
    fun sendMessage(message: String, instanceId: String) {
        clients.forEach {
            if (instanceId == it.instanceId) {
                val client = it.client
                if (client.isOpen) {
                    client.send(message)
                    XLogUtil.d(TAG + "send message:" + message + ",,,ip:{" + it.ip + "},,,,instanceId:" + instanceId)
                } else {
                    XLogUtil.e(TAG_ERROR + "send message fail:" + message + ",,,ip:{" + it.ip + "},,,,instanceId:" + instanceId)
                }
            }
        }
    }

    /**
     * Works on any client, registered or not. The isOpen check skips sends on a client that is not
     * connected, and the catch logs a send that fails anyway.
     */
    fun sendMessage(client: WebSocketClient, instanceId: String, ip: String, message: String) {
        try {
            if (client.isOpen) {
                client.send(message)
                XLogUtil.d(TAG + "send message:" + message + ",,,instanceId:" + instanceId + ",,,ip:" + ip)
            } else {
                XLogUtil.e(TAG + "send message fail:" + message + ",,,instanceId:" + instanceId + ",,,ip:" + ip + ",,,connectStatus:{" + client.isOpen + "}")
            }
        } catch (e: Exception) {
            XLogUtil.e(TAG_ERROR + "sendMessage Exception:" + e.message)
        }
    }

    /**
     * Binary counterpart of the text overload above, with the same open check and error logging.
     */
    fun sendMessage(client: WebSocketClient, instanceId: String, ip: String, buffer: java.nio.ByteBuffer) {
        try {
            if (client.isOpen) {
                client.send(buffer)
                XLogUtil.d(TAG + "send message buffer:" + buffer + ",,,instanceId:" + instanceId + ",,,ip:" + ip)
            } else {
                XLogUtil.e(TAG + "send buffer message fail:" + buffer + ",,,instanceId:" + instanceId + ",,,ip:" + ip + ",,,connectStatus:{" + client.isOpen + "}")
            }
        } catch (e: Exception) {
            XLogUtil.e(TAG_ERROR + "sendMessage Exception:" + e.message)
        }
    }


}
