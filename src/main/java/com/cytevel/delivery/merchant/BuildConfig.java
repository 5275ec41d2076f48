package com.cytevel.delivery.merchant;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "com.cytevel.delivery.merchant.dev";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "0.1.0-dev";

  public static final String ENVIRONMENT = "debug";

  public static final String API_BASE_URL = "https://backend.example/api/v1/";

  public static final String REVERB_APP_KEY = "REVERB_APP_KEY_PLACEHOLDER";

  public static final String REVERB_HOST = "backend.example";

  public static final int REVERB_PORT = 443;

  public static final String REVERB_SCHEME = "https";

  public static final String REVERB_PATH = "/realtime-ws";

  public static final boolean HTTP_LOGGING = true;

  public static final boolean MAPS_ENABLED = true;

  public static final String SUPPORT_PHONE = "";

  public static final String SUPPORT_EMAIL = "";
}
