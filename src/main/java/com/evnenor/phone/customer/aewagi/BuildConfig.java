package com.evnenor.phone.customer.aewagi;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
