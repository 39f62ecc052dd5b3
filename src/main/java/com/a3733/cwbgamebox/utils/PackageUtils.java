/*
 * Wraps ApkUtils.isInstalled behind a shared instance, so callers ask through
 * PackageUtils.instance.
 */
package com.a3733.cwbgamebox.utils;

import android.content.Context;

import cn.luhaoming.libraries.util.ApkUtils;

/**
 * Facts of the device's packages.
 */
public class PackageUtils {

    public static final PackageUtils instance = new PackageUtils();

    public boolean isPackageInstalled(Context context, String packageName) {
        return ApkUtils.isInstalled(context, packageName);
    }
}
