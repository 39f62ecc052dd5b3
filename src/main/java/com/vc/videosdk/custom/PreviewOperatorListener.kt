/*
 * Callback receiving preview bitmaps, plus operation results tagged with ids and a type string.
 */
package com.vc.videosdk.custom

import android.graphics.Bitmap

interface PreviewOperatorListener{
    fun previewData(bitmap: Bitmap)

    fun operatorResult(requestId:String,instanceId:String,code:Int,type:String,message:String)
}
