/*
 * Four quality levels, each overriding value with a fixed integer that shrinks as quality drops:
 * 2800, 2200, 1500, 800.
 */
package com.vc.videosdk.enums

enum class VideoQuality {
    /**
     * 超清
     */
    SUPER_DEFINITION {
        override val value: Int = 2800
    },

    /**
     * 高清
     */
    HIGH_DEFINITION {
        override val value: Int = 2200
    },

    /**
     * 标清
     */
    STANDARD_DEFINITION {
        override val value: Int = 1500
    },

    /**
     * 流畅
     */
    SMOOTH {
        override val value: Int = 800
    };

    abstract val value: Int
}
