package com.a3733.plugin.cloud.binding;

import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Binding adapters for images.
 */
public class ImageViewBinding {

    /**
     * Loads the image at url into the view with corners rounded by radiusDp.
     */
    public static void setGlideRoundSrc(ImageView view, String url, float radiusDp) {
        Glide.with(view).load(url).transform(new RoundedCorners(Math.max(1, SizeUtils.dp2px(radiusDp)))).into(view);
    }
}
