package com.km.love.locket;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
