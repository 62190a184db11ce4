package com.dalterel.lovetalk;

/**
 * Color resource IDs, not colors: _333333 holds 0x7f060000, not 0x333333.
 */
public final class R$color {
  private R$color() {}

  public static int _333333 = 0x7f060000;

  public static int _667998 = 0x7f060001;

  public static int _777777 = 0x7f060002;

  public static int _AAAAAA = 0x7f060003;

  public static int _EFF5FF = 0x7f060004;

  public static int _F4F9FF = 0x7f060005;

  public static int _f000000 = 0x7f060006;

  public static int black = 0x7f060036;

  public static int main = 0x7f0602d5;

  public static int white = 0x7f06041a;
}
