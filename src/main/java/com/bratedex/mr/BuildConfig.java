package com.bratedex.mr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.bratedex.mr";
  public static final String BUILD_TYPE = "debug";
  public static final String appChannel = "2001";
  public static final String gameId = "1096";
  public static final Boolean isInit = false;
  // Field from product flavor: WhiteAPK
  public static final String FLAVOR = "WhiteAPK";
  public static final int VERSION_CODE = 10001;
  public static final String VERSION_NAME = "1.0.1";
}
