/*
 * Callback with a single token-error notification, handed to the host through
 * IPCManager.setResponseErrorListener.
 */
package com.a3733.plugin.cloud.ipc

interface IResponseErrorListener {
    fun onTokenError()
}
