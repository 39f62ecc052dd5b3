package com.a3733.cwbgamebox.ui.gameLibrary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.a3733.cwbgamebox.utils.SandboxMagic

/**
 * The start of a game's sandbox copy: it shows the game while the sandbox opens it.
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
        val text = TextView(this)
        text.gravity = Gravity.CENTER
        text.text = intent.getStringExtra(EXTRA_TITLE)
        setContentView(text)
        SandboxMagic.instance.launchSandboxApp(intent.getStringExtra(EXTRA_PACKAGE)!!, intent.getIntExtra(EXTRA_USER_ID, 0))
    }
}
