package com.dalterel.lovetalk;

/**
 * Array resource IDs (type 0x03); titles is 0x7f030000.
 */
public final class R$array {
  private R$array() {}

  public static int titles = 0x7f030000;
}
