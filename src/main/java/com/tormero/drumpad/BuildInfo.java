/*
 * Fixed build metadata: a release build with debugging off, the package name, an empty flavor, and
 * a version code of 9 with its version name.
 */
package com.tormero.drumpad;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tormero.drumpad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "3.2.0.3";
}
