/*
 * Stand-in for the BGS cloud-phone SDK (com.mci.commonplaysdk, vendor, cannot be had): the answer to
 * BgsSdk.preLoad.
 */
package com.mci.commonplaysdk;

public interface PreLoadListener {
    void onPreLoad(int code, String msg);
}
