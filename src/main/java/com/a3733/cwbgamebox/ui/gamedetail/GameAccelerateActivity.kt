/*
 * Reads the game from its Serializable extra and shows the accelerating string above the game's
 * title. It then starts the package's launch intent, if the package manager has one.
 */
package com.a3733.cwbgamebox.ui.gamedetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.a3733.gamebox.R
import com.a3733.gamebox.bean.BeanGame

/**
 * The speed-up start of an installed game: it says the game is being sped up, then opens it.
 */
class GameAccelerateActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_GAME = "game"

        @JvmStatic
        fun start(activity: Activity, game: BeanGame) {
            activity.startActivity(Intent(activity, GameAccelerateActivity::class.java).putExtra(EXTRA_GAME, game))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws when the extra is missing, so the activity relies on being opened
        // through start.
        val game = intent.getSerializableExtra(EXTRA_GAME) as BeanGame
        val text = TextView(this)
        text.gravity = Gravity.CENTER
        text.text = getString(R.string.accelerating) + "\n" + game.title
        setContentView(text)
        // A null intent, for a package that is not installed or has no launcher activity, leaves
        // only the text on screen.
        val launch = packageManager.getLaunchIntentForPackage(game.packageName)
        if (launch != null) {
            startActivity(launch)
        }
    }
}
