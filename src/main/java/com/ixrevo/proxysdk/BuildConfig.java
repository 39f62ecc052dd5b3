package com.ixrevo.proxysdk;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.ixrevo.proxysdk";
  public static final String BUILD_TYPE = "debug";
}
