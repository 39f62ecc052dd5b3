package com.a3733.gamebox.ui.etc;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The debug screen, for debug users.
 */
public class DebugActivity extends AppCompatActivity {
}
