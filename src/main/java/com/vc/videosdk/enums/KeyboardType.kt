/*
 * Keyboard kind, local or cloud, each giving a distinct integer value: 1 or 2.
 */
package com.vc.videosdk.enums

enum class KeyboardType {
    LOCAL {
        override val value: Int = 1
    },//本地键盘

    CLOUD {
        override val value: Int = 2
    };//云键盘

    abstract val value: Int
}
