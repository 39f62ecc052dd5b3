/*
 * Three modes for fitting the stream picture: fit inside, fill with cropping, or unscaled.
 */
package com.vc.videosdk.enums

enum class StreamScaleType {
    /**
     * 等比缩放，长或宽适配，不占满或裁剪
     */
    SCALE_ASPECT_FIT,

    /**
     * 等比缩放，长或宽占满，容易裁剪
     */
    SCALE_ASPECT_FILL,

    /**
     * 画面不放大，不缩小，不裁剪
     */
    SCALE_ASPECT_BALANCED;
}
