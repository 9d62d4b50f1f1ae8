package com.symetro.xcomm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.symetro.xcomm";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "V09_20231107_OM";
  public static final int VERSION_CODE = 9030103;
}
