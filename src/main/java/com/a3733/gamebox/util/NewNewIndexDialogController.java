/*
 * Fetches the index dialog for the given params and shows its message with a single button.
 * onClose runs after the dialog is dismissed, or right away when the request fails, so callers can
 * chain their next step either way.
 */
package com.a3733.gamebox.util;

import android.app.Activity;

import com.a3733.gamebox.api.HttpApi;
import com.a3733.gamebox.api.ResponseListener;
import com.a3733.gamebox.bean.JBeanBase;
import com.a3733.gamebox.widget.dialog.CommonDialog;

import java.util.Map;

/**
 * The box's index dialog: the server's message for a place in the box, shown when it has one.
 */
public class NewNewIndexDialogController {

    private static final NewNewIndexDialogController INSTANCE = new NewNewIndexDialogController();

    public static NewNewIndexDialogController getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, Map<String, String> params, Runnable onClose) {
        HttpApi.getInstance().getIndexDialog(params, activity, new ResponseListener<JBeanBase>() {
            @Override
            public void onOk(JBeanBase bean) {
                CommonDialog dialog = new CommonDialog(activity, false);
                dialog.setMsg(bean.getMsg());
                dialog.setPositiveBtn("知道了", view -> dialog.dismiss());
                if (onClose != null) {
                    // Tied to dismissal rather than to the button, so any way of closing the
                    // dialog runs onClose.
                    dialog.setOnDismissListener(d -> onClose.run());
                }
                dialog.show();
            }

            @Override
            public void onNg(int code, String msg) {
                if (onClose != null) {
                    onClose.run();
                }
            }
        });
    }
}
