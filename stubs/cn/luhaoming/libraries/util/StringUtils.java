/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): StringUtils, HTML text to
 * styled text.
 */
package cn.luhaoming.libraries.util;

import android.text.Html;
import android.text.Spanned;

public class StringUtils {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
