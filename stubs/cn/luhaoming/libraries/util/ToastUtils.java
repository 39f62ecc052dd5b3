/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): ToastUtils; without a
 * context the application's is used.
 */
package cn.luhaoming.libraries.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context != null ? context : Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
