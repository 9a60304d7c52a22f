/*
 * Numeric ids of data-binding variables, which DataBinderMapperImpl maps back to names.
 */
package kr.co.torronor.lifelongeducation;

public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int onConfirm = 2;

  public static final int vm = 3;
}
