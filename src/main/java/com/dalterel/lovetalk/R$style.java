package com.dalterel.lovetalk;

/**
 * Style IDs (type 0x11); Theme is this package's entry, not android.R.style.Theme.
 */
public final class R$style {
  private R$style() {}

  public static int Alerts = 0x7f110003;

  public static int BottomSheetDialog = 0x7f110121;

  public static int Theme = 0x7f110247;

  public static int bottomSheetStyleWrapper = 0x7f1104a4;

  public static int transparentFrameWindowStyle = 0x7f1104b7;
}
