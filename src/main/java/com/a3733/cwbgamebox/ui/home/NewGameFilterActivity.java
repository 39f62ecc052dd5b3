package com.a3733.cwbgamebox.ui.home;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen that filters new games.
 */
public class NewGameFilterActivity extends AppCompatActivity {
}
