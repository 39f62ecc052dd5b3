/*
 * Admin moderation for comments: a list dialog offers deleting the commenter's avatar or the
 * comment itself, and the chosen item starts an API request with a progress dialog shown. The
 * item's position in the list is also the operation type passed back to callers. On a successful
 * response, a toast shows the server message and the optional listener receives the response code
 * and the type. On failure, only the progress dialog is dismissed and the listener is not called.
 */
package com.a3733.gamebox.util;

import android.app.Activity;

import cn.luhaoming.libraries.util.AlertDialogUtils;
import cn.luhaoming.libraries.util.ProgressDialogUtils;
import cn.luhaoming.libraries.util.ToastUtils;

import com.a3733.gamebox.R;
import com.a3733.gamebox.api.HttpApi;
import com.a3733.gamebox.api.ResponseListener;
import com.a3733.gamebox.bean.JBeanBase;
import com.a3733.gamebox.bean.cy.BeanComment;
import com.a3733.gamebox.magic.UserMagic;

public class AdminUtils {

    /**
     * Here currentId is a user id, since the dialog passes bean.getUser_id() rather than the
     * comment id.
     */
    public static void deleteAvatar(String currentId, Activity activity, OnOpListener listener) {
        requestDeleteAvatar(currentId, activity, listener);
    }

    public static void deleteComment(String currentId, Activity activity, OnOpListener listener) {
        requestDeleteComment(currentId, activity, listener);
    }

    public static void requestDeleteAvatar(String currentId, Activity activity, OnOpListener listener) {
        ProgressDialogUtils.show(activity);
        HttpApi.getInstance().adminDeleteAvatar(currentId, activity, new ResponseListener<JBeanBase>() {
            @Override
            public void onNg(int code, String msg) {
                // The listener is not called here, so callers learn only of requests that reach
                // onOk.
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onOk(JBeanBase bean) {
                ProgressDialogUtils.dismiss();
                ToastUtils.show(activity, bean.getMsg());
                if (listener != null) {
                    // The code is passed on unchecked, so the listener must judge success from it.
                    listener.onOp(bean.getCode(), TYPE_DELETE_AVATAR);
                }
            }
        });
    }

    public static void requestDeleteComment(String currentId, Activity activity, OnOpListener listener) {
        ProgressDialogUtils.show(activity);
        HttpApi.getInstance().adminDeleteComment(currentId, activity, new ResponseListener<JBeanBase>() {
            @Override
            public void onNg(int code, String msg) {
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onOk(JBeanBase bean) {
                ProgressDialogUtils.dismiss();
                ToastUtils.show(activity, bean.getMsg());
                if (listener != null) {
                    listener.onOp(bean.getCode(), TYPE_DELETE_COMMENT);
                }
            }
        });
    }

    /**
     * These values match the positions of the dialog items, with avatar first and comment second,
     * so reordering the array means changing them too.
     */
    public static final int TYPE_DELETE_AVATAR = 0;
    public static final int TYPE_DELETE_COMMENT = 1;

    public static void showCommentAdminDialog(Activity activity, BeanComment bean, OnOpListener listener) {
        // Nothing is shown when UserMagic.getInstance().isAdmin() is false or bean is null.
        if (UserMagic.getInstance().isAdmin() && bean != null) {
            AlertDialogUtils.showList(activity, new String[]{
                    activity.getString(R.string.delete_avatar),
                    activity.getString(R.string.delete_comment)
            }, new AlertDialogUtils.OnListSelListener() {
                @Override
                public void onSel(int index, String item) {
                    // For example, tapping the second item gives index 1, which is
                    // TYPE_DELETE_COMMENT, so the comment is deleted by its own id.
                    if (index == TYPE_DELETE_AVATAR) {
                        deleteAvatar(bean.getUser_id(), activity, listener);
                    } else if (index == TYPE_DELETE_COMMENT) {
                        deleteComment(bean.getId(), activity, listener);
                    }
                }
            });
        }
    }

    public interface OnOpListener {
        /**
         * The code is the server's response code, and the type is TYPE_DELETE_AVATAR or
         * TYPE_DELETE_COMMENT.
         */
        void onOp(int code, int type);
    }
}
