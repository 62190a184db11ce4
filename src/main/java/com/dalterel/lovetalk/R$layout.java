package com.dalterel.lovetalk;

/**
 * Layout resource IDs (type 0x0c) for setContentView or LayoutInflater.inflate, e.g. activity_main
 * = 0x7f0c001d.
 */
public final class R$layout {
  private R$layout() {}

  public static int about_layout = 0x7f0c001c;

  public static int activity_main = 0x7f0c001d;

  public static int activity_third_message = 0x7f0c001f;

  public static int agree_view = 0x7f0c0020;

  public static int collection_page = 0x7f0c0024;

  public static int connect_us_layout = 0x7f0c0025;

  public static int download_view = 0x7f0c0036;

  public static int emo_item = 0x7f0c0037;

  public static int emo_layout = 0x7f0c0038;

  public static int emo_page = 0x7f0c0039;

  public static int empty_view = 0x7f0c003a;

  public static int head_layout = 0x7f0c003b;

  public static int home_item = 0x7f0c003c;

  public static int home_page = 0x7f0c003d;

  public static int home_sub_item = 0x7f0c003e;

  public static int mine_page = 0x7f0c005b;

  public static int my_collection_layout = 0x7f0c007c;

  public static int permission_define_view = 0x7f0c008c;

  public static int permission_intro_view = 0x7f0c008d;

  public static int school_detail_item = 0x7f0c008e;

  public static int school_detail_layout = 0x7f0c008f;

  public static int school_item = 0x7f0c0090;

  public static int school_page = 0x7f0c0091;

  /**
   * The send and receive item layouts are separate IDs, so each item type inflates its own layout.
   */
  public static int sub_receive_talk_detail_item = 0x7f0c0095;

  public static int sub_send_talk_detail_item = 0x7f0c0096;

  public static int talk_detail_item = 0x7f0c0098;

  public static int talk_detail_layout = 0x7f0c0099;

  public static int unfashionable_layout = 0x7f0c009a;

  public static int webload_layout = 0x7f0c009c;
}
