/*
 * Launch helpers for the login screen; both return silently when the activity is null.
 */
package com.a3733.gamebox.ui.account;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The login screen, opened wherever a logged-in user is needed.
 */
public class LoginActivity extends AppCompatActivity {

    public static final int REQUEST_LOGIN = 1001;

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * The caller receives the outcome in onActivityResult under REQUEST_LOGIN, 1001.
     */
    public static void startForResult(Activity activity) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
        }
    }
}
