package com.dalterel.lovetalk;

/**
 * View IDs with package 0x7f and type 0x09, e.g. cl_main = 0x7f09009e. One name maps to one int in
 * every layout that declares it.
 */
public final class R$id {
  private R$id() {}

  /**
   * These fields are static but not final, so they are not constant expressions and cannot be
   * switch case labels; compare with if/else instead.
   */
  public static int circle = 0x7f09009c;

  public static int cl_main = 0x7f09009e;

  public static int cl_tool = 0x7f09009f;

  public static int et_search = 0x7f0900eb;

  public static int fl_emo = 0x7f0900fa;

  public static int fl_head = 0x7f0900fb;

  public static int fl_to = 0x7f0900fc;

  public static int home_name = 0x7f090114;

  public static int ib_back = 0x7f090119;

  public static int ib_left = 0x7f09011a;

  public static int iv_close = 0x7f090130;

  public static int iv_collection = 0x7f090131;

  public static int iv_copy = 0x7f090132;

  public static int iv_download = 0x7f090133;

  public static int iv_head = 0x7f090134;

  public static int iv_home = 0x7f090135;

  public static int iv_like = 0x7f090136;

  public static int iv_main = 0x7f090137;

  public static int iv_mine = 0x7f090138;

  public static int iv_school = 0x7f090139;

  public static int iv_talk = 0x7f09013b;

  public static int ll_about = 0x7f09014a;

  public static int ll_clear_cache = 0x7f09014b;

  public static int ll_collection = 0x7f09014c;

  public static int ll_feed = 0x7f09014d;

  public static int ll_home = 0x7f09014e;

  public static int ll_mine = 0x7f09014f;

  public static int ll_private_pro = 0x7f090150;

  public static int ll_school = 0x7f090151;

  public static int ll_user_pro = 0x7f090153;

  public static int mang_name = 0x7f090159;

  public static int mine_name = 0x7f090176;

  public static int person_msg = 0x7f0901cc;

  public static int round = 0x7f0901e4;

  public static int rv_main = 0x7f0901e9;

  public static int rv_sub = 0x7f0901ea;

  public static int st_main = 0x7f09021d;

  public static int statusbarutil_fake_status_bar_view = 0x7f090226;

  public static int statusbarutil_translucent_view = 0x7f090227;

  public static int third_back = 0x7f09024f;

  public static int third_title = 0x7f090250;

  public static int three_share = 0x7f090251;

  public static int tv_agree = 0x7f090267;

  public static int tv_cancel = 0x7f090268;

  public static int tv_content = 0x7f090269;

  public static int tv_delete = 0x7f09026a;

  public static int tv_email = 0x7f09026b;

  public static int tv_home = 0x7f09026c;

  public static int tv_message = 0x7f09026d;

  public static int tv_mine = 0x7f09026e;

  public static int tv_name = 0x7f09026f;

  public static int tv_no = 0x7f090270;

  public static int tv_no_agree = 0x7f090271;

  public static int tv_num = 0x7f090272;

  public static int tv_school = 0x7f090275;

  public static int tv_search = 0x7f090276;

  public static int tv_title = 0x7f090278;

  public static int tv_version = 0x7f090279;

  /**
   * vp_main, rv_main and web_main are distinct IDs; the shared suffix does not link them.
   */
  public static int vp_main = 0x7f09028f;

  public static int web_main = 0x7f090291;

  public static int web_view = 0x7f090292;
}
