/*
 * Opens an H5 game in the web screen, taking the orientation and the title from the intent extras.
 */
package com.a3733.gamebox.ui.etc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * An H5 game: the box's web screen on the game's address, in the game's orientation, under its
 * title.
 */
public class H5GamePipActivity extends WebViewActivity {

    public static final String EXTRA_LANDSCAPE = "landscape";
    public static final String EXTRA_TITLE = "title";

    public static void start(Context context, String url, boolean landscape, String title) {
        Intent intent = new Intent(context, H5GamePipActivity.class).putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_LANDSCAPE, landscape).putExtra(EXTRA_TITLE, title);
        // Android refuses startActivity from a context that is not an activity unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing landscape extra means portrait.
        setRequestedOrientation(getIntent().getBooleanExtra(EXTRA_LANDSCAPE, false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // Orientation and title are set first; super.onCreate then builds the WebView and loads
        // EXTRA_URL.
        super.onCreate(savedInstanceState);
    }
}
