package com.melmerio.anxintou;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melmerio.anxintou";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao_zhengshi";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.6";

  public static final boolean LOG_DEBUG = false;

  public static final String SERVER_URL_VALUE = "http://mp.sample-host.example";
}
