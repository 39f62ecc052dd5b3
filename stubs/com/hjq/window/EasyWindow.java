/*
 * Stand-in for EasyWindow (com.hjq.window, not served): a floating window of an activity that shows a
 * content view at an offset from a gravity, can be dragged, and routes clicks on its child views.
 */
package com.hjq.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class EasyWindow<X extends EasyWindow<?>> {

    public interface OnClickListener<V extends View> {
        void onClick(EasyWindow<?> window, V view);
    }

    private final Activity activity;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View contentView;
    private boolean showing;
    private boolean draggable;

    private EasyWindow(Activity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    public static EasyWindow<?> with(Activity activity) {
        return new EasyWindow<>(activity);
    }

    public EasyWindow<X> setContentView(View view) {
        contentView = view;
        if (draggable) {
            makeDraggable();
        }
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public EasyWindow<X> setDraggable() {
        draggable = true;
        if (contentView != null) {
            makeDraggable();
        }
        return this;
    }

    public EasyWindow<X> setXOffset(int x) {
        params.x = x;
        return this;
    }

    public EasyWindow<X> setYOffset(int y) {
        params.y = y;
        return this;
    }

    public EasyWindow<X> setGravity(int gravity) {
        params.gravity = gravity;
        return this;
    }

    public EasyWindow<X> setSystemUiVisibility(int visibility) {
        params.systemUiVisibility = visibility;
        return this;
    }

    public EasyWindow<X> setOutsideTouchable(boolean touchable) {
        if (touchable) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        return this;
    }

    public EasyWindow<X> setAnimStyle(int style) {
        params.windowAnimations = style;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> EasyWindow<X> setOnClickListener(int id, OnClickListener<V> listener) {
        final V view = contentView.findViewById(id);
        view.setOnClickListener(v -> listener.onClick(this, view));
        return this;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        params.token = activity.getWindow().getDecorView().getWindowToken();
        windowManager.addView(contentView, params);
        showing = true;
    }

    public void cancel() {
        if (showing) {
            windowManager.removeViewImmediate(contentView);
            showing = false;
        }
    }

    public void recycle() {
        cancel();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void makeDraggable() {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private int startX;
            private int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        params.x = startX + (int) (event.getRawX() - downX);
                        params.y = startY + (int) (event.getRawY() - downY);
                        if (showing) {
                            windowManager.updateViewLayout(contentView, params);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
