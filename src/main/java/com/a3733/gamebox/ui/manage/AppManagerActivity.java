package com.a3733.gamebox.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.a3733.gamebox.download.DetailDownloadButton;
import com.a3733.gamebox.okserver.download.DownloadInfo;
import com.a3733.gamebox.okserver.download.DownloadManager;

/**
 * The box's app manager on the given tab (2, its downloads): the games it downloads, each with its
 * progress. This build has that tab alone, with neither update list nor detail return.
 */
public class AppManagerActivity extends AppCompatActivity {

    public static final String EXTRA_TAB = "tab";

    public static void start(Activity activity, int tab, boolean showUpdates, boolean fromDetail) {
        activity.startActivity(new Intent(activity, AppManagerActivity.class).putExtra(EXTRA_TAB, tab));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (DownloadInfo info : DownloadManager.getInstance().getAllTasks()) {
            TextView item = new TextView(this);
            item.setPadding(32, 24, 32, 24);
            item.setText((info.getGame() == null ? info.getTaskKey() : info.getGame().getTitle())
                    + "  " + DetailDownloadButton.getPercentStr(info));
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
