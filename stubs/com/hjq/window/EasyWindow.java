/*
 * Stand-in for EasyWindow (com.hjq.window, not served): a floating window of an activity that shows a
 * content view at an offset from a gravity, can be dragged, and routes clicks on its child views. The
 * window's root hands each touch to the drag handler before the views under it, so a drag moves the
 * window even when it starts on a clickable view, and a tap still clicks it.
 */
package com.hjq.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class EasyWindow<X extends EasyWindow<?>> {

    public interface OnClickListener<V extends View> {
        void onClick(EasyWindow<?> window, V view);
    }

    private final Activity activity;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final WindowRoot root;
    private View contentView;
    private boolean showing;
    private boolean draggable;

    private EasyWindow(Activity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
        this.root = new WindowRoot(activity);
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
        root.removeAllViews();
        root.addView(view);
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

    /**
     * A window that is already showing is left untouched in this stub, whereas EasyWindow
     * refreshes its layout with the current params.
     */
    public void show() {
        if (showing || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        params.token = activity.getWindow().getDecorView().getWindowToken();
        windowManager.addView(root, params);
        showing = true;
    }

    public void cancel() {
        if (showing) {
            windowManager.removeViewImmediate(root);
            showing = false;
        }
    }

    /**
     * This stub only cancels the window, whereas EasyWindow's recycle also releases its references
     * to the activity, window manager and layout params.
     */
    public void recycle() {
        cancel();
    }

    private void makeDraggable() {
        root.dragHandler = new View.OnTouchListener() {
            private final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean dragging;

            /** True once the touch has moved past the slop: from then on it is a drag, not a tap. */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        dragging |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                        if (dragging) {
                            params.x = startX + (int) dx;
                            params.y = startY + (int) dy;
                            if (showing) {
                                windowManager.updateViewLayout(root, params);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return dragging;
            }
        };
    }

    /** The window's root: its drag handler sees every touch first and takes over a drag. */
    private static final class WindowRoot extends FrameLayout {
        View.OnTouchListener dragHandler;

        WindowRoot(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return (dragHandler != null && dragHandler.onTouch(this, event)) || super.onInterceptTouchEvent(event);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (dragHandler == null) {
                return super.onTouchEvent(event);
            }
            dragHandler.onTouch(this, event);
            return true;
        }
    }
}
