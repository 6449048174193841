/*
 * Holds the fully qualified name of the app's JPush message permission as a constant.
 */
package com.evnenor.phone.customer.aewagi;

public final class Manifest {
  public static final class permission {
    public final static String JPUSH_MESSAGE="com.evnenor.phone.customer.aewagi.permission.JPUSH_MESSAGE";
  }
}
