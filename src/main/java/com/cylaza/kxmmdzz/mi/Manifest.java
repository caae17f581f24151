/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.cylaza.kxmmdzz.mi;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.cylaza.kxmmdzz.mi.permission.MIPUSH_RECEIVE";
  }
}
