package com.draledex;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.draledex";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "comptalia";

  public static final String AUTHORITY_PREFIX = "com.draledex.comptalia";

  public static final String AUTHORITY_SUFFIX = ".data.Provider";
}
