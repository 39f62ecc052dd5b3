package com.vc.videosdk.message

/**
 * A request to a cloud-phone instance, sent as JSON: its id, its type and its payload.
 */
class MessageInfo<T>(val requestId: String, val type: String, val data: T, val timeout: Int)

/**
 * A request without a payload.
 */
class MessageInfo3(val requestId: String, val type: String, val timeout: Int)

/**
 * An instance's reply: its code (0 is success), message and data (the data's JSON text, "" when none).
 */
class MessageResult(val code: Int, val message: String, val data: String = "")
