/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): GsonUtils, the shared Gson.
 */
package cn.luhaoming.libraries.util;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
