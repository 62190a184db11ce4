package com.dalterel.lovetalk;

public final class R$styleable {
  private R$styleable() {}

  /**
   * Indexes into the array below: radius is slot 0 (0x7f0403b7), type slot 1.
   */
  public static int RoundImageView_radius = 0;

  public static int RoundImageView_type = 1;

  public static int[] RoundImageView = { 0x7f0403b7, 0x7f04053f };
}
