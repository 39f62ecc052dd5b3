/*
 * Request body for a virtual location, holding longitude and latitude as strings.
 */
package com.vc.videosdk.bean

data class ReqVirtualLocation(
    var longitude:String,
    var latitude:String
)
