package com.pelvador.logmanager;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.pelvador.logmanager";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.4.0";
}
