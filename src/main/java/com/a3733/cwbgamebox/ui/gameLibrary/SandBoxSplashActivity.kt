/*
 * Picks its screen from the package extra. Without one it builds a plain vertical list of the
 * sandbox apps of user 0, and each row launches its app. With one it shows the passed title and
 * asks SandboxMagic to launch that package under the passed user id. The companion's startActivity
 * puts all four extras, so callers need not know their keys.
 */
package com.a3733.cwbgamebox.ui.gameLibrary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.a3733.cwbgamebox.utils.SandboxMagic

/**
 * The start of a game's sandbox copy: it shows the game while the sandbox opens it. Opened with no
 * game, it lists the sandbox's games ("recently played"), each opening on a click.
 */
class SandBoxSplashActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_PACKAGE = "package"
        const val EXTRA_USER_ID = "user_id"
        const val EXTRA_TITLE = "title"
        const val EXTRA_VERSION_CODE = "version_code"

        fun startActivity(activity: Activity, packageName: String, userId: Int, title: String?, versionCode: Int) {
            activity.startActivity(Intent(activity, SandBoxSplashActivity::class.java)
                .putExtra(EXTRA_PACKAGE, packageName).putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_VERSION_CODE, versionCode))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val packageName = intent.getStringExtra(EXTRA_PACKAGE)
        // A missing package extra selects the list mode, and the early return keeps the splash
        // text and launch below from running.
        if (packageName == null) {
            val list = LinearLayout(this)
            list.orientation = LinearLayout.VERTICAL
            // Both the listing and each row's click pass user 0, whatever user a game was
            // installed under.
            for (app in SandboxMagic.instance.getSandboxApps(0)) {
                val item = TextView(this)
                // These paddings are raw pixels, not dp, so rows shrink on denser screens.
                item.setPadding(32, 24, 32, 24)
                item.text = app.packageName
                item.setOnClickListener { SandboxMagic.instance.launchSandboxApp(app.packageName, 0) }
                list.addView(item)
            }
            setContentView(list)
            return
        }
        val text = TextView(this)
        text.gravity = Gravity.CENTER
        text.text = intent.getStringExtra(EXTRA_TITLE)
        setContentView(text)
        // The title is on screen before the launch call, so it shows while the sandbox starts the
        // game. A missing user id extra falls back to 0, and a missing title leaves the text
        // empty.
        SandboxMagic.instance.launchSandboxApp(packageName, intent.getIntExtra(EXTRA_USER_ID, 0))
    }
}
