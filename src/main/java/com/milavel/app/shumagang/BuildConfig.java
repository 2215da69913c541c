package com.milavel.app.shumagang;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.aibaotong.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aibaotong";
  public static final int VERSION_CODE = 157;
  public static final String VERSION_NAME = "1.5.7_2512161545";
  public static final String BASE_URL = "http://app-server.example/";
}
