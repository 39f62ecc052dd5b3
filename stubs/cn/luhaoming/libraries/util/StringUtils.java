/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): StringUtils, HTML text to
 * styled text, and
 * byte counts as sizes.
 */
package cn.luhaoming.libraries.util;

import android.text.Html;
import android.text.Spanned;

import java.util.Locale;

public class StringUtils {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** A byte count as "512B", "1.5KB", "3.00MB"... */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / 1024.0 / 1024);
        }
        return String.format(Locale.US, "%.2fGB", bytes / 1024.0 / 1024 / 1024);
    }
}
