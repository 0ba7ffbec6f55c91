package com.soldetia.companyoka;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
