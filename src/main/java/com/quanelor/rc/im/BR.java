/*
 * Holds data-binding resource ids; only the catch-all id _all, value 0, exists.
 */
package com.quanelor.rc.im;

public class BR {
  public static final int _all = 0;
}
