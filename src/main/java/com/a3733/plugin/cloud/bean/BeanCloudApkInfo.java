/*
 * Holds an app's package name, signature string and version code as a plain mutable value, built
 * either empty and filled through setters or in one step through the three-argument constructor.
 */
package com.a3733.plugin.cloud.bean;

public class BeanCloudApkInfo {
    private String package_name;
    private String signature;
    private int version_code;

    public BeanCloudApkInfo() {
    }

    /**
     * Stores the three values as given, with no null or range checks.
     */
    public BeanCloudApkInfo(String package_name, String signature, int version_code) {
        this.package_name = package_name;
        this.signature = signature;
        this.version_code = version_code;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getSignature() {
        return signature;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }
}
