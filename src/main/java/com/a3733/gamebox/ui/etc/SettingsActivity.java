package com.a3733.gamebox.ui.etc;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The box's settings.
 */
public class SettingsActivity extends AppCompatActivity {
}
