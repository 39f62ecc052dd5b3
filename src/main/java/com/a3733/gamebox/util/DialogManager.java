/*
 * Builds two confirm dialogs: one to replace an installed copy of a game, one offering the game's
 * 648 pack. Each uses the shared CommonDialog with a cancel button that only dismisses, and passes
 * control back through a callback when the user goes ahead.
 */
package com.a3733.gamebox.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.luhaoming.libraries.util.ApkUtils;

import com.a3733.gamebox.bean.BeanGame;
import com.a3733.gamebox.download.DownloadButton;
import com.a3733.gamebox.widget.dialog.CommonDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The box's dialogs before a game's download or start.
 */
public class DialogManager {

    /**
     * One shared instance; the class holds no state, so every dialog stands on its own.
     */
    private static final DialogManager INSTANCE = new DialogManager();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * The installed copy is not this site's: it goes, then, once it is gone and the user is back from
     * the uninstaller, the site's build is installed.
     */
    public void showAccelerateDialog(Activity activity, String packageName, Function0<Unit> onContinue) {
        CommonDialog dialog = new CommonDialog(activity, true);
        dialog.setTitle("加速");
        dialog.setMsg("加速需先卸载已安装的版本，再安装本站版本");
        dialog.setPositiveBtn("卸载并加速", view -> {
            dialog.dismiss();
            ApkUtils.uninstall(activity, packageName);
            // The uninstaller runs as another screen, so this window regains focus when the user
            // comes back, which is the moment to check the package.
            View decor = activity.getWindow().getDecorView();
            decor.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    // If the user cancelled the uninstall, the package is still there and the
                    // listener stays registered for the next focus gain. The listener removes
                    // itself before calling onContinue, so it fires onContinue only once.
                    if (hasFocus && !ApkUtils.isInstalled(activity, packageName)) {
                        decor.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                        onContinue.invoke();
                    }
                }
            });
        });
        dialog.setCancelBtn("取消", view -> dialog.dismiss());
        dialog.show();
    }

    /** The game's 648 pack, offered before its download. */
    public void showTake648Dialog(Activity activity, BeanGame game, DownloadButton.OnTake648Listener listener) {
        CommonDialog dialog = new CommonDialog(activity, true);
        dialog.setTitle("648礼包");
        dialog.setMsg(game.getTitle() + " 送648充值礼包，领取后开始下载");
        dialog.setPositiveBtn("领取", view -> {
            dialog.dismiss();
            // With a null listener, the button only closes the dialog.
            if (listener != null) {
                listener.onTake();
            }
        });
        dialog.setCancelBtn("取消", view -> dialog.dismiss());
        dialog.show();
    }
}
