package com.evletor;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
