package com.dalterel.lovetalk;

/**
 * Dimension resource ID; read the size through Resources, not this int.
 */
public final class R$dimen {
  private R$dimen() {}

  public static int top_mar = 0x7f07053f;
}
