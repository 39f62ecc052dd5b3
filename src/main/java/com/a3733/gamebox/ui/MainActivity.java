/*
 * Main screen, which opens on the Mine tab; start brings an existing instance to the top and
 * clears the screens above it.
 */
package com.a3733.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.a3733.gamebox.R;
import com.a3733.gamebox.zyb.mine.MineZybTabFragment;

/**
 * The launcher: the box's main screen with its "Mine" tab.
 */
public class MainActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the tab itself, so
        // adding it again would stack a second tab.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tabContainer, new MineZybTabFragment(), "mine").commitNow();
        }
    }
}
