package com.example.yunrong;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.yunrong";
  public static final String BUILD_TYPE = "release";
  // Field from build type: release
  public static final boolean LOG_ABLE = false;
  // Field from build type: release
  public static final String MQTT_MY_HOST = "broker.example";
  // Field from build type: release
  public static final String MQTT_MY_PORT = "61617";
  // Field from build type: release
  public static final String API_MY_HOST = "https://api.example/zhishu/";
  // Field from build type: release
  public static final String API_OSS_HOST = "https://api.example/";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "v1.2.2";
}
