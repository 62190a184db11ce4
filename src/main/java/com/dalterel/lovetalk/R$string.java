package com.dalterel.lovetalk;

/**
 * String resource IDs (type 0x10); pass them to getString, since printing the int shows 2131755035
 * for about.
 */
public final class R$string {
  private R$string() {}

  public static int about = 0x7f10001b;

  public static int agree = 0x7f10001c;

  public static int agree_con = 0x7f10001d;

  public static int agree_info = 0x7f10001e;

  public static int app_name = 0x7f100023;

  /**
   * The three app_name entries are separate IDs; reading one never falls back to another.
   */
  public static int app_name_huawei = 0x7f100024;

  public static int app_name_umeng = 0x7f100025;

  public static int bad_network = 0x7f100027;

  public static int cache_cleared = 0x7f100031;

  public static int cancel = 0x7f100039;

  public static int clear_cache = 0x7f10003d;

  public static int collection_empty = 0x7f100041;

  /**
   * The error messages are separate entries, so each failure kind must pick its own ID.
   */
  public static int connect_error = 0x7f100042;

  public static int connect_timeout = 0x7f100043;

  public static int copy_success = 0x7f100044;

  public static int email = 0x7f100048;

  public static int emo = 0x7f100049;

  public static int emo2 = 0x7f10004a;

  public static int feed = 0x7f100050;

  public static int home = 0x7f100053;

  public static int input_key = 0x7f100057;

  public static int label_contact_customer_service = 0x7f100059;

  public static int love_head = 0x7f100067;

  public static int mine = 0x7f1000d2;

  public static int my_collection = 0x7f100111;

  public static int no_agree = 0x7f100113;

  public static int no_content = 0x7f100114;

  public static int open = 0x7f100116;

  public static int open2 = 0x7f100117;

  public static int parse_error = 0x7f100118;

  public static int permission_tip = 0x7f100148;

  public static int permission_tip2 = 0x7f100149;

  public static int person_message = 0x7f100153;

  public static int private_pro = 0x7f100157;

  public static int save_success = 0x7f10015e;

  public static int school = 0x7f10015f;

  public static int search = 0x7f100160;

  public static int search_hint = 0x7f100161;

  public static int storage_error = 0x7f10016e;

  public static int third_message_share_list = 0x7f100172;

  public static int tip = 0x7f100173;

  public static int to_talk = 0x7f100174;

  public static int unknown_error = 0x7f100177;

  public static int user_pro = 0x7f100178;
}
