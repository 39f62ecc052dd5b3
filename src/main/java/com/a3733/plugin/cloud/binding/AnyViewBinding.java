package com.a3733.plugin.cloud.binding;

import android.view.View;

import cn.luhaoming.libraries.util.FastClickUtils;

/**
 * Binding adapters for any view.
 */
public class AnyViewBinding {

    /**
     * A click listener that lets repeated clicks within the fast-click window pass unheard.
     */
    public static void setClickNoFast(View view, View.OnClickListener listener) {
        if (listener == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(v -> {
            if (!FastClickUtils.isFastClick()) {
                listener.onClick(v);
            }
        });
    }
}
