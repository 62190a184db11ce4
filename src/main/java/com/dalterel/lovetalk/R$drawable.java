package com.dalterel.lovetalk;

/**
 * Drawable resource IDs laid out as 0xPPTTEEEE: package 0x7f, type 0x08 for every entry here, then
 * the entry index.
 */
public final class R$drawable {
  private R$drawable() {}

  public static int about = 0x7f080078;

  public static int blue_shape = 0x7f08007c;

  public static int chevron_right = 0x7f080085;

  /**
   * The trailing underscore in clear_, collection_ and similar names is part of the resource name.
   */
  public static int clear_ = 0x7f080086;

  public static int close_big = 0x7f080087;

  public static int collection_ = 0x7f080088;

  public static int colo_gra = 0x7f080089;

  public static int copy_icon = 0x7f08008a;

  public static int download_big = 0x7f080090;

  public static int emo_icon = 0x7f080091;

  public static int emo_icon_2 = 0x7f080092;

  public static int empty_icon = 0x7f080093;

  public static int eye_see = 0x7f080094;

  public static int feed = 0x7f080095;

  public static int gray_shape = 0x7f080096;

  public static int head_pic = 0x7f080097;

  public static int head_top = 0x7f080098;

  public static int head_top2 = 0x7f080099;

  public static int heart = 0x7f08009a;

  public static int heart2 = 0x7f08009b;

  public static int heart3 = 0x7f08009c;

  public static int home_sele_icon = 0x7f08009d;

  public static int home_select = 0x7f08009e;

  public static int home_unse = 0x7f08009f;

  public static int ic_back = 0x7f0800a1;

  public static int ic_back_white = 0x7f0800a3;

  public static int ic_launcher_background = 0x7f0800ae;

  public static int ic_launcher_foreground = 0x7f0800af;

  public static int launch_app = 0x7f0800b9;

  public static int love_head_icon = 0x7f0800ba;

  public static int main_shape = 0x7f0800c6;

  public static int mine_sele_icon = 0x7f0800d1;

  public static int mine_select = 0x7f0800d2;

  public static int mine_un_icon = 0x7f0800d3;

  public static int no_shape = 0x7f0800fa;

  public static int private_ = 0x7f080108;

  public static int receive_shape = 0x7f080109;

  /**
   * Entries are ordered by name as strings, so res_10 (0x7f08010b) follows res_1 (0x7f08010a) and
   * res_2 is 0x7f080115.
   */
  public static int res_1 = 0x7f08010a;

  public static int res_10 = 0x7f08010b;

  public static int res_11 = 0x7f08010c;

  public static int res_12 = 0x7f08010d;

  public static int res_13 = 0x7f08010e;

  public static int res_14 = 0x7f08010f;

  public static int res_15 = 0x7f080110;

  public static int res_16 = 0x7f080111;

  public static int res_17 = 0x7f080112;

  public static int res_18 = 0x7f080113;

  public static int res_19 = 0x7f080114;

  public static int res_2 = 0x7f080115;

  public static int res_20 = 0x7f080116;

  public static int res_3 = 0x7f080117;

  public static int res_4 = 0x7f080118;

  public static int res_5 = 0x7f080119;

  public static int res_6 = 0x7f08011a;

  public static int res_7 = 0x7f08011b;

  public static int res_8 = 0x7f08011c;

  public static int res_9 = 0x7f08011d;

  public static int school_sele_icon = 0x7f08011e;

  public static int school_select = 0x7f08011f;

  public static int school_un_icon = 0x7f080120;

  public static int search_icon = 0x7f080121;

  public static int send_green_shape = 0x7f080122;

  public static int sub_shape = 0x7f080124;

  public static int taik_icon = 0x7f080125;

  public static int talk_detail_item_shape = 0x7f080126;

  /**
   * text_color is a drawable entry despite its name; use it only where a drawable ID is expected.
   */
  public static int text_color = 0x7f080128;

  public static int to_talk = 0x7f080129;

  public static int uncollection_ = 0x7f08012c;

  public static int unfashionable_ = 0x7f08012d;

  public static int user_pro = 0x7f08012e;

  public static int white_half_shape = 0x7f080130;

  public static int white_shape_10 = 0x7f080131;

  public static int white_shape_19 = 0x7f080132;

  public static int white_shape_25 = 0x7f080133;
}
