/*
 * Holds the custom permission name string used for push messages.
 */
package com.melmerio.anxintou;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.melmerio.anxintou.permission.JPUSH_MESSAGE";
  }
}
