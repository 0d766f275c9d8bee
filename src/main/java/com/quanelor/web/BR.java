package com.quanelor.web;

/**
 * A generated class to help track the resources for data binding.
 *
 */
@SuppressWarnings("all")
public class BR {
  /**
   * artifacts: _all.
   */
  public static final int _all = 0;
}
