/*
 * Global key types: each of the five constants overrides the abstract value property with its own
 * fixed integer code, and no two codes are the same.
 */
package com.vc.videosdk.enums

/**
 * 全局按键类型
 */
enum class KeyType {
    MENU {
        override val value: Int = 187
    },//菜单

    HOME {
        override val value: Int = 3
    },//Home

    BACK {
        override val value: Int = 4
    },//返回

    VOLUME_UP {
        override val value: Int = 24
    },//音量+

    VOLUME_DOWN {
        override val value: Int = 25
    };//音量-

    abstract val value: Int
}
