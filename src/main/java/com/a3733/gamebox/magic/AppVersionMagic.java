/*
 * Asks the box's API for the newest version and compares its code with the installed one. If the
 * box is current, it shows a toast; otherwise a dialog asks whether to open the new version's
 * address.
 */
package com.a3733.gamebox.magic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.luhaoming.libraries.util.AlertDialogUtils;
import cn.luhaoming.libraries.util.ApkUtils;
import cn.luhaoming.libraries.util.ToastUtils;

import com.a3733.gamebox.api.HttpApi;
import com.a3733.gamebox.api.ResponseListener;
import com.a3733.gamebox.bean.JBeanBase;
import com.google.gson.annotations.SerializedName;

/**
 * Checks the box's API for a newer version of the box and offers its download.
 */
public class AppVersionMagic {

    /** The newest version the server knows. */
    public static class JBeanUpdate extends JBeanBase {
        public Data data;

        public static class Data {
            @SerializedName("version_code")
            public int versionCode;
            @SerializedName("version_name")
            public String versionName;
            @SerializedName("url")
            public String url;
        }
    }

    private final Activity activity;

    /**
     * The activity is the context for the request, the toast and the dialog, and it starts the
     * view intent.
     */
    public AppVersionMagic(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate() {
        HttpApi.getInstance().checkUpdate(activity, new ResponseListener<JBeanUpdate>() {
            @Override
            public void onOk(JBeanUpdate bean) {
                // A reply without "data" leaves this null, and the check then treats the box as
                // current.
                JBeanUpdate.Data latest = bean.data;
                // Equal codes count as current. With 12 on the server and 12 installed, the toast
                // shows; only 13 or higher offers the download.
                if (latest == null || latest.versionCode <= ApkUtils.getVersionCode(activity)) {
                    ToastUtils.show(activity, "已是最新版本");
                    return;
                }
                // Confirming sends the address as an ACTION_VIEW intent, so the system picks the
                // app that handles that URL.
                AlertDialogUtils.showConfirm(activity, "发现新版本 " + latest.versionName + "，是否下载？",
                        (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.url))));
            }

            @Override
            public void onNg(int code, String msg) {
            }
        });
    }
}
