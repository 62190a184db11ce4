package com.dalterel.lovetalk;

/**
 * radius and type must equal the entries in R$styleable.RoundImageView.
 */
public final class R$attr {
  private R$attr() {}

  public static int radius = 0x7f0403b7;

  public static int type = 0x7f04053f;
}
