/*
 * Wraps one private SharedPreferences file behind a shared instance, with typed reads and writes
 * for a few boolean flags plus a raw string lookup. init must run first with a Context, because
 * every accessor dereferences preferences, which stays null until then. The setters write with
 * apply, so later reads in this process see the change at once while the disk write happens in the
 * background.
 */
package com.a3733.plugin.cloud.magic;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;

public class SharedPreferMagic {

    public static final String TAG = "SharedPreferMagic";

    /**
     * Created when the class loads; init fills in its preferences field and returns this same
     * object, so getInstance and init hand out one shared instance.
     */
    public static SharedPreferMagic instance = new SharedPreferMagic();

    public SharedPreferences preferences;

    public static class KEY {


        public static final String hasShowExitDialogKey = "has_show_exit_dialog";//关闭时是否提示退出; 默认是false,显示退出提示

        public static final String onlyWifiDownloadKey = "only_wifi_download";//仅在wifi下下载

        public static final String isCloudPlayCloseNotTipsKey = "is_cloud_play_close_not_tips";//云上玩关闭时,是否不再弹出提示;默认false,会弹出提示

    }
    //单例模式
    public static SharedPreferMagic getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public SharedPreferMagic init(Context context) {

        preferences = context.getSharedPreferences("a" + "3" + "7" + "3" + "3", Context.MODE_PRIVATE);

        return instance;
    }

    public boolean isCloudPlayCloseNotTips() {
        return preferences.getBoolean(KEY.isCloudPlayCloseNotTipsKey, false);
    }

    public boolean isOnlyWifiDownload() {
        return preferences.getBoolean(KEY.onlyWifiDownloadKey, false);
    }

    /**
     * Inverts the stored flag, so this returns true until setHasShowExitDialog(true) has been
     * saved.
     */
    public boolean shouldShowExitDialog() {
        return !preferences.getBoolean(KEY.hasShowExitDialogKey, false);
    }

    public void setHasShowExitDialog(boolean bl) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY.hasShowExitDialogKey, bl);
        editor.apply();
    }

    public void setCloudPlayCloseNotTips(boolean bl) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY.isCloudPlayCloseNotTipsKey, bl);
        editor.apply();
    }

    /**
     * Writes through SPStaticUtils rather than through the preferences field, storing obj as a
     * Gson JSON string under key.
     */
    public final void saveObject(Object obj, String key) {
        SPStaticUtils.put(key, GsonUtils.toJson(obj));
    }

}
