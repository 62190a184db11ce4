package com.dalterel.lovetalk;

/**
 * Mipmap IDs (type 0x0e); ic_launcher is 0x7f0e0000.
 */
public final class R$mipmap {
  private R$mipmap() {}

  public static int ic_launcher = 0x7f0e0000;

  public static int ic_launcher_round = 0x7f0e0001;
}
