package com.a3733.plugin.cloud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.a3733.plugin.cloud";
  public static final String BUILD_TYPE = "debug";
}
