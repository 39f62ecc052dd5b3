/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): GlideUtils, images through
 * Glide.
 */
package cn.luhaoming.libraries.glide;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

public class GlideUtils {

    /**
     * The image's address with the image-style suffix appended; null without an address.
     */
    public static GlideUrl getGlideUrl(String url, String suffix) {
        return TextUtils.isEmpty(url) ? null : new GlideUrl(url + (suffix == null ? "" : suffix));
    }

    public static void loadImage(Activity activity, GlideUrl url, ImageView imageView) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Glide.with(activity).load(url).into(imageView);
    }
}
