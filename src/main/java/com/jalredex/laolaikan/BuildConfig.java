package com.jalredex.laolaikan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalredex.laolaikan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";
}
