/*
 * Binding ids for data binding: 0 for all properties, 1 for setViewModel.
 */
package com.example.yunrong;

public class BR {
  public static final int _all = 0;

  public static final int setViewModel = 1;
}
