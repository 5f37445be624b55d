package app.config;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.example.ble.library";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME_DEPRECATED = "com.example.ble.library";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 202210251;
  public static final String VERSION_NAME = "1.2.1";
}
