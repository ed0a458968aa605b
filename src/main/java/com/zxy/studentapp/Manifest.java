/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.zxy.studentapp;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zxy.studentapp.permission.JPUSH_MESSAGE";
  }
}
