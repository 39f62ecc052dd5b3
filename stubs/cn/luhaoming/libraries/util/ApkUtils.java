/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): ApkUtils, facts of the
 * installed app and of other packages, installing and uninstalling through the system's installer,
 * and the licence check of an installed copy. The check holds no key: it compares the MD5 of the
 * installed copy's signing certificate with the licence MD5 the site gives, and refuses a copy that
 * it cannot read or that has no signature.
 */
package cn.luhaoming.libraries.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ApkUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code of an APK file; 0 when it is not one. */
    public static int getApkVersionCode(Context context, String path) {
        PackageInfo info = TextUtils.isEmpty(path) ? null : context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? 0 : info.versionCode;
    }

    /** The version code of an installed package; 0 when it is not installed. */
    public static int getInstalledVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands an APK file to the system's installer. */
    public static void install(Activity activity, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /** Asks the system to uninstall a package. */
    public static void uninstall(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    /** Whether the installed copy of the package is signed by the certificate whose MD5 is licenseMd5. */
    public static boolean isLicenseValid(PackageManager packageManager, String packageName, String licenseMd5) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(licenseMd5)) {
            return false;
        }
        try {
            Signature[] signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return false;
            }
            for (Signature signature : signatures) {
                byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
                if (String.format("%032x", new BigInteger(1, digest)).equalsIgnoreCase(licenseMd5)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
