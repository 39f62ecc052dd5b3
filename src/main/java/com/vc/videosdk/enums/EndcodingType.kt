package com.vc.videosdk.enums

/**
 * These entries carry no numeric value field. Only the constant itself tells hardware from
 * software encoding.
 */
enum class EndcodingType {
    //硬编码
    HARD,
    //软编码
    SOFTWARE
}
