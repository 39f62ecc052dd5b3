/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): CommonPopupWindowUtils, a
 * PopupWindow made by a Builder from a layout, whose width is the measured width of its content.
 */
package cn.luhaoming.libraries.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CommonPopupWindowUtils extends PopupWindow {

    private final View content;

    private CommonPopupWindowUtils(View content, int width, int height) {
        super(content, width, height);
        this.content = content;
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * The measured width of the content, also when the window is WRAP_CONTENT.
     */
    @Override
    public int getWidth() {
        int width = super.getWidth();
        return width > 0 ? width : content.getMeasuredWidth();
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width;
        private int height;
        private float backgroundLevel = 1.0f;
        private int animationStyle = -1;
        private boolean outsideTouchable = true;
        private ViewInterface viewInterface;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The alpha of the screen behind the popup while it shows; 1.0 leaves it as it is.
         */
        public Builder setBackgroundLevel(float level) {
            this.backgroundLevel = level;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnClickListener(ViewInterface viewInterface) {
            this.viewInterface = viewInterface;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CommonPopupWindowUtils create() {
            View content = LayoutInflater.from(context).inflate(layoutResId, null);
            CommonPopupWindowUtils popup = new CommonPopupWindowUtils(content, width, height);
            if (viewInterface != null) {
                viewInterface.getChildView(content, layoutResId);
            }
            if (animationStyle != -1) {
                popup.setAnimationStyle(animationStyle);
            }
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(outsideTouchable);
            if (backgroundLevel < 1.0f && context instanceof Activity) {
                final WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = backgroundLevel;
                ((Activity) context).getWindow().setAttributes(params);
                popup.setOnDismissListener(() -> {
                    params.alpha = 1.0f;
                    ((Activity) context).getWindow().setAttributes(params);
                });
            }
            return popup;
        }
    }
}
