/*
 * Stand-in for the WeChat mini-game launcher (WeChat's OpenSDK), which cannot be had: it opens no
 * mini game and records each game that the box asks to launch.
 */
package com.tencent.wxgame

import android.app.Activity

import com.a3733.gamebox.bean.BeanGame

object WeChatGameManager {

    @JvmField
    val launches: MutableList<BeanGame> = ArrayList()

    fun startWxGame(activity: Activity, game: BeanGame) {
        launches.add(game)
    }
}
