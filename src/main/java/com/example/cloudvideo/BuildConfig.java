package com.example.cloudvideo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
