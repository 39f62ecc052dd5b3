package com.a3733.gamebox.ui.account;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The user's own profile.
 */
public class MyProfileActivity extends AppCompatActivity {
}
