/*
 * Stand-in for the box's wrapper of Tencent's GDT ad SDK, which cannot be had: ads are not enabled
 * and no app id is set, so no ad is shown.
 */
package com.a3733.gamebox.ads.gdt;

public class GdtAdManager {

    public static boolean isEnabled = false;
    public static String appId = "";
}
