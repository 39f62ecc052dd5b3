/*
 * Plain data classes, one per request kind, each holding only the fields that kind sends; every
 * property is a var with no default, so each value must be given when the object is built.
 */
package com.vc.videosdk.bean

// The payloads of the requests to a cloud-phone instance. Property names are the JSON keys.

data class ReqClipboard(var content: String)

data class ReqCleanAppData(var package_name: String)

data class ReqDisableApp(var package_name: String)

data class ReqEnableApp(var package_name: String)

/**
 * Hiding and displaying take a list, so one request covers several packages at once.
 */
data class ReqHideApp(var package_list: ArrayList<String>)

data class ReqDisplayApp(var package_list: ArrayList<String>)

data class ReqStartApp(var package_name: String)

data class ReqStopApp(var package_name: String)

data class ReqAppRoot(var root_switch: Int, var package_list: List<String>)

data class ReqSysRoot(var root_switch: Int)

data class ReqAppPreView(var package_name: String, var opt: Int)

data class ReqSysResolution(var width: Int, var height: Int)

data class ReqSysDpi(var dpi: Int)

data class ReqSetScreenOrientation(var orientation: Int)

data class ReqScreenShot(var quality: Int, var disable: Boolean)
