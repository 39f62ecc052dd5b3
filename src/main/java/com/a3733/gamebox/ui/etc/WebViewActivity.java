/*
 * Shows one page in a WebView that fills the activity, driven by EXTRA_URL and EXTRA_FULL_SCREEN;
 * start and startForResult share one intent builder.
 */
package com.a3733.gamebox.ui.etc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The box's web screen: shows the page at the given address, full screen when asked.
 */
public class WebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FULL_SCREEN = "full_screen";

    public static void start(Activity activity, String url, boolean fullScreen) {
        activity.startActivity(intent(activity, url, fullScreen));
    }

    public static void startForResult(Activity activity, String url, boolean fullScreen, int requestCode) {
        activity.startActivityForResult(intent(activity, url, fullScreen), requestCode);
    }

    private static Intent intent(Activity activity, String url, boolean fullScreen) {
        return new Intent(activity, WebViewActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_FULL_SCREEN, fullScreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means the status bar stays.
        if (getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        WebView web = new WebView(this);
        // Without a WebViewClient, links in the page would open in an outside browser; this keeps
        // navigation inside the view.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        // Set during onCreate, so a startForResult caller gets RESULT_OK whenever this screen
        // finishes, whatever the page did.
        setResult(RESULT_OK);
    }
}
