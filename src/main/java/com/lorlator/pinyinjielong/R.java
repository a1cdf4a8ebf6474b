package com.lorlator.pinyinjielong;

@SuppressWarnings("ALL")
public final class R {
  private R() {}

  public static final class array {
    public static int alipay_list_child_title_array = 0x7f030000;

    public static int change_child_title_array = 0x7f030001;

    public static int change_nowechat_child_title_array = 0x7f030002;

    public static int change_nowechatnoqq_child_title_array = 0x7f030003;

    public static int find_change_child_title_array = 0x7f030005;

    public static int gamepoint_month_title = 0x7f030006;

    public static int gamepoint_month_title_no = 0x7f030007;

    public static int record_list_child_title_array = 0x7f03000a;

    public static int shop_list_child_title_array = 0x7f03000b;

    public static int task_list_child_title_array = 0x7f030026;

    public static int today_change_child_title_array = 0x7f030027;

    private array() {}
  }

  public static final class attr {
    public static int bvAspectRatio = 0x7f04007e;

    public static int bvBarColor = 0x7f04007f;

    public static int bvBarPaddingBottom = 0x7f040080;

    public static int bvBarPaddingLeft = 0x7f040081;

    public static int bvBarPaddingRight = 0x7f040082;

    public static int bvBarPaddingTop = 0x7f040083;

    public static int bvBarVisibleWhenLast = 0x7f040084;

    public static int bvDelay = 0x7f040085;

    public static int bvIndicatorColor = 0x7f040086;

    public static int bvIndicatorColorSelected = 0x7f040087;

    public static int bvIndicatorDrawable = 0x7f040088;

    public static int bvIndicatorDrawableSelected = 0x7f040089;

    public static int bvIndicatorGap = 0x7f04008a;

    public static int bvIndicatorGravity = 0x7f04008b;

    public static int bvIndicatorHeight = 0x7f04008c;

    public static int bvIndicatorVisible = 0x7f04008d;

    public static int bvIndicatorWidth = 0x7f04008e;

    public static int bvInterval = 0x7f04008f;

    public static int bvIsAuto = 0x7f040090;

    public static int bvIsLoop = 0x7f040091;

    public static int bvTitleColor = 0x7f040092;

    public static int bvTitleSize = 0x7f040093;

    public static int bvTitleVisible = 0x7f040094;

    public static int circleBgColr = 0x7f0400bb;

    public static int circleEndColor = 0x7f0400bc;

    public static int civ_border_color = 0x7f0400be;

    public static int civ_border_overlay = 0x7f0400bf;

    public static int civ_border_width = 0x7f0400c0;

    public static int civ_fill_color = 0x7f0400c1;

    public static int delayTime = 0x7f040121;

    public static int progressBgColor = 0x7f0402ab;

    public static int progressColor = 0x7f0402ac;

    public static int progressLineWidth = 0x7f0402ad;

    public static int pullRefreshEnabled = 0x7f0402ae;

    public static int totalTime = 0x7f0403bf;

    private attr() {}
  }

  public static final class color {
    public static int black = 0x7f060024;

    public static int circle_red = 0x7f06003d;

    public static int circle_unred = 0x7f06003e;

    public static int circle_wai = 0x7f06003f;

    public static int colorAccent = 0x7f060040;

    public static int colorBackGround = 0x7f060041;

    public static int colorLine = 0x7f060042;

    public static int colorPrimary = 0x7f060043;

    public static int colorPrimaryDark = 0x7f060044;

    public static int color_0095ff = 0x7f060046;

    public static int color_5E9AE4 = 0x7f060047;

    public static int color_666666 = 0x7f060048;

    public static int color_70000000 = 0x7f060049;

    public static int color_828282 = 0x7f06004a;

    public static int color_949494 = 0x7f06004b;

    public static int color_EC8A37 = 0x7f06004c;

    public static int color_F6F6F6 = 0x7f06004d;

    public static int color_FB5209 = 0x7f06004e;

    public static int color_b8000000 = 0x7f06004f;

    public static int color_black_50 = 0x7f060050;

    public static int color_c1000000 = 0x7f060051;

    public static int color_dadada = 0x7f060052;

    public static int color_e616da93 = 0x7f060053;

    public static int color_e61ab3ff = 0x7f060054;

    public static int color_e6d74247 = 0x7f060055;

    public static int color_ea6e3d = 0x7f060056;

    public static int color_ebebeb = 0x7f060057;

    public static int color_f0000000 = 0x7f060058;

    public static int color_f4 = 0x7f060059;

    public static int color_f6 = 0x7f06005a;

    public static int color_f6f6f6 = 0x7f06005b;

    public static int color_fde124 = 0x7f06005c;

    public static int color_ffe26d = 0x7f06005d;

    public static int color_fff6ea = 0x7f06005e;

    public static int color_ffffff = 0x7f06005f;

    public static int color_separator_1 = 0x7f060061;

    public static int color_view_bg_1 = 0x7f060062;

    public static int common_bg = 0x7f060063;

    public static int grid_state_focused = 0x7f0600b5;

    public static int holo_blue_bright = 0x7f0600b8;

    public static int holo_blue_dark = 0x7f0600b9;

    public static int holo_blue_light = 0x7f0600ba;

    public static int holo_green_dark = 0x7f0600bb;

    public static int holo_green_light = 0x7f0600bc;

    public static int holo_orange_dark = 0x7f0600bd;

    public static int holo_orange_light = 0x7f0600be;

    public static int holo_purple = 0x7f0600bf;

    public static int holo_red_dark = 0x7f0600c0;

    public static int holo_red_light = 0x7f0600c1;

    public static int main = 0x7f0600cc;

    public static int main10 = 0x7f0600cd;

    public static int main50 = 0x7f0600ce;

    public static int main_press = 0x7f0600d0;

    public static int main_text_1 = 0x7f0600d1;

    public static int module_1 = 0x7f0600ee;

    public static int module_1_line = 0x7f0600ef;

    public static int module_1_press = 0x7f0600f0;

    public static int module_1_text_2 = 0x7f0600f1;

    public static int module_1_text_3 = 0x7f0600f2;

    public static int module_1_text_4 = 0x7f0600f3;

    public static int module_2 = 0x7f0600f4;

    public static int module_2_text_3 = 0x7f0600f5;

    public static int red = 0x7f06015d;

    public static int ssmm_color_layout_2 = 0x7f06018c;

    public static int ssmm_color_layout_6 = 0x7f06018d;

    public static int ssmm_color_text_0 = 0x7f06018e;

    public static int tm_basic = 0x7f0601a0;

    public static int tm_main_tab_bg = 0x7f0601a1;

    public static int tm_progress_gray = 0x7f0601a2;

    public static int tm_progress_second = 0x7f0601a3;

    public static int tm_toolbar_divide_Line = 0x7f0601a4;

    public static int transparent = 0x7f0601a7;

    public static int white = 0x7f0601a8;

    private color() {}
  }

  public static final class dimen {
    public static int dimen_10dp = 0x7f070090;

    public static int dimen_15dp = 0x7f070091;

    public static int dimen_20dp = 0x7f070092;

    public static int dimen_25dp = 0x7f070093;

    public static int dimen_50dp = 0x7f070094;

    public static int dimen_5dp = 0x7f070095;

    public static int dimen_6dp = 0x7f070096;

    public static int dimen_7dp = 0x7f070097;

    public static int spacing_medium = 0x7f0701a7;

    private dimen() {}
  }

  public static final class drawable {
    public static int activity_login_radio_button_selector = 0x7f08005c;

    public static int background_circle = 0x7f080063;

    public static int bg_dash_line = 0x7f080065;

    public static int bmob_update_btn_check_off_focused_holo_light = 0x7f080066;

    public static int bmob_update_btn_check_off_holo_light = 0x7f080067;

    public static int bmob_update_btn_check_off_pressed_holo_light = 0x7f080068;

    public static int bmob_update_btn_check_on_focused_holo_light = 0x7f080069;

    public static int bmob_update_btn_check_on_holo_light = 0x7f08006a;

    public static int bmob_update_btn_check_on_pressed_holo_light = 0x7f08006b;

    public static int bmob_update_button_cancel_bg_focused = 0x7f08006c;

    public static int bmob_update_button_cancel_bg_normal = 0x7f08006d;

    public static int bmob_update_button_cancel_bg_selector = 0x7f08006e;

    public static int bmob_update_button_cancel_bg_tap = 0x7f08006f;

    public static int bmob_update_button_check_selector = 0x7f080070;

    public static int bmob_update_button_close_bg_selector = 0x7f080071;

    public static int bmob_update_button_ok_bg_focused = 0x7f080072;

    public static int bmob_update_button_ok_bg_normal = 0x7f080073;

    public static int bmob_update_button_ok_bg_selector = 0x7f080074;

    public static int bmob_update_button_ok_bg_tap = 0x7f080075;

    public static int bmob_update_close_bg_normal = 0x7f080076;

    public static int bmob_update_close_bg_tap = 0x7f080077;

    public static int bmob_update_dialog_bg = 0x7f080078;

    public static int bmob_update_wifi_disable = 0x7f080079;

    public static int bottom_navigation_selector = 0x7f08007a;

    public static int bottom_shadow = 0x7f08007b;

    public static int btn_wechat_login = 0x7f080087;

    public static int circle_999999 = 0x7f080088;

    public static int cursor_color = 0x7f08008b;

    public static int cursor_orange = 0x7f08008c;

    public static int customprogress = 0x7f080091;

    public static int earn_point_bg = 0x7f0800b1;

    public static int gray_btn = 0x7f0800b4;

    public static int grid_view_bg = 0x7f0800b5;

    public static int main_50_btn = 0x7f0800ec;

    public static int main_btn = 0x7f0800ed;

    public static int main_btn_pressed = 0x7f0800ee;

    public static int main_btn_selector = 0x7f0800ef;

    public static int oval_main_btn = 0x7f080166;

    public static int oval_main_btn_press = 0x7f080167;

    public static int oval_main_btn_selector = 0x7f080168;

    public static int oval_main_btn_text_selector = 0x7f080169;

    public static int oval_white_bg = 0x7f08016a;

    public static int oval_yellow_btn_normal = 0x7f08016b;

    public static int oval_yellow_btn_pressed = 0x7f08016c;

    public static int oval_yellow_btn_selector = 0x7f08016d;

    public static int point_normal = 0x7f08016e;

    public static int point_select = 0x7f08016f;

    public static int point_selector = 0x7f080170;

    public static int refresh_loading = 0x7f080179;

    public static int retangle_main_btn = 0x7f08017a;

    public static int sign_gray_bg = 0x7f080188;

    public static int solid_shape_bottom_line = 0x7f0801b2;

    public static int ssmm_image_btn_bg_01_normal = 0x7f0801b3;

    public static int ssmm_image_btn_bg_01_press = 0x7f0801b4;

    public static int ssmm_layout_exchange_btn_bg_no = 0x7f0801b5;

    public static int ssmm_layout_exchange_btn_bg_ok = 0x7f0801b6;

    public static int ssmm_layout_exchange_item_bg_normal = 0x7f0801b7;

    public static int ssmm_layout_exchange_item_bg_select = 0x7f0801b8;

    public static int ssmm_layout_exchange_typeaccount_bg = 0x7f0801b9;

    public static int ssmm_welcome_btn_bg = 0x7f0801ba;

    public static int view_module_1_click = 0x7f0801de;

    private drawable() {}
  }

  public static final class id {
    public static int activity_login_protocol_tv = 0x7f090050;

    public static int activity_login_rb = 0x7f090051;

    public static int activity_point_title = 0x7f090052;

    public static int activity_splash = 0x7f090053;

    public static int all_point = 0x7f090058;

    public static int always = 0x7f090059;

    public static int auto = 0x7f090061;

    public static int back = 0x7f090066;

    public static int back_line = 0x7f090069;

    public static int banner1 = 0x7f09006a;

    public static int bmob_update_content = 0x7f090072;

    public static int bmob_update_id_cancel = 0x7f090073;

    public static int bmob_update_id_check = 0x7f090074;

    public static int bmob_update_id_close = 0x7f090075;

    public static int bmob_update_id_ignore = 0x7f090076;

    public static int bmob_update_id_ok = 0x7f090077;

    public static int bmob_update_wifi_indicator = 0x7f090078;

    public static int bottom_navigation = 0x7f09007b;

    public static int btn = 0x7f090094;

    public static int btn_login = 0x7f0900d8;

    public static int btn_open_packet = 0x7f0900db;

    public static int btn_upload_teacher = 0x7f0900e5;

    public static int cancel = 0x7f0900e9;

    public static int cb_agree = 0x7f0900f1;

    public static int center = 0x7f0900f3;

    public static int change_current_points = 0x7f0900f9;

    public static int change_notice = 0x7f0900fa;

    public static int change_point_record = 0x7f0900fb;

    public static int check_award = 0x7f0900fc;

    public static int close = 0x7f09010b;

    public static int contact_us = 0x7f090117;

    public static int content = 0x7f090119;

    public static int countDownView = 0x7f09011e;

    public static int custome_invite = 0x7f09012d;

    public static int custome_layout_invite_code = 0x7f09012e;

    public static int custome_text_invite_code = 0x7f09012f;

    public static int desc = 0x7f09013c;

    public static int downloadBtn = 0x7f090154;

    public static int earn_num = 0x7f090186;

    public static int eg_img = 0x7f09018b;

    public static int error = 0x7f090192;

    public static int et_phone = 0x7f09019b;

    public static int et_teacher_num = 0x7f09019d;

    public static int exchange_alipay = 0x7f09019f;

    public static int exchange_alipay_grid = 0x7f0901a0;

    public static int exchange_all = 0x7f0901a1;

    public static int exchange_mobile_grid = 0x7f0901a2;

    public static int exchange_mobile_name = 0x7f0901a3;

    public static int exchange_name = 0x7f0901a4;

    public static int exchange_real_name = 0x7f0901a5;

    public static int exchange_sure = 0x7f0901a6;

    public static int exchange_wechat_grid = 0x7f0901a7;

    public static int exchange_wechat_name = 0x7f0901a8;

    public static int explain_title = 0x7f0901ad;

    public static int feedback_appname = 0x7f0901b0;

    public static int feedback_content = 0x7f0901b1;

    public static int feedback_title = 0x7f0901b2;

    public static int feedback_upload = 0x7f0901b3;

    public static int find_img = 0x7f0901b8;

    public static int frameLayoutId = 0x7f0901d7;

    public static int frameLayoutId_detail = 0x7f0901d8;

    public static int gridview_item_title = 0x7f0901e0;

    public static int guide_desc = 0x7f0901e4;

    public static int guide_enter = 0x7f0901e5;

    public static int guide_img = 0x7f0901e6;

    public static int guide_jump = 0x7f0901e7;

    public static int guide_next = 0x7f0901e8;

    public static int guide_title = 0x7f0901e9;

    public static int has_change = 0x7f0901eb;

    public static int has_get = 0x7f0901ec;

    public static int homeMarqueeView = 0x7f0901f0;

    public static int homeSpeaker = 0x7f0901f1;

    public static int howLong = 0x7f0901f3;

    public static int how_to_get = 0x7f0901f4;

    public static int im_back = 0x7f0901fa;

    public static int image = 0x7f0901fb;

    public static int imageViewIcon = 0x7f0901fe;

    public static int imageview = 0x7f090201;

    public static int img = 0x7f090202;

    public static int img_back = 0x7f09020d;

    public static int item_find = 0x7f09022b;

    public static int item_mind = 0x7f090234;

    public static int item_news = 0x7f090235;

    public static int item_student = 0x7f09023c;

    public static int item_today = 0x7f090240;

    public static int iv_point = 0x7f090277;

    public static int iv_red_text = 0x7f09027b;

    public static int jiasu = 0x7f09028f;

    public static int layout_menu_invite = 0x7f090298;

    public static int layout_menu_task = 0x7f090299;

    public static int left = 0x7f09029c;

    public static int line = 0x7f09029d;

    public static int listview_header_progressbar = 0x7f0902a5;

    public static int ll = 0x7f0902a6;

    public static int llt_all = 0x7f0902f0;

    public static int llt_upload_teacher = 0x7f0902f1;

    public static int mainDesc1 = 0x7f090307;

    public static int mainDesc2 = 0x7f090308;

    public static int mainGetPoint = 0x7f090309;

    public static int mainImg1 = 0x7f09030a;

    public static int mainImg2 = 0x7f09030b;

    public static int mainTitle1 = 0x7f09030c;

    public static int mainTitle2 = 0x7f09030d;

    public static int main_point = 0x7f09030e;

    public static int main_srl = 0x7f09030f;

    public static int main_srl_detail = 0x7f090310;

    public static int marqueeView = 0x7f090311;

    public static int mask_view = 0x7f090312;

    public static int mind_goto_user = 0x7f090319;

    public static int mind_point_record = 0x7f09031a;

    public static int mind_teacher = 0x7f09031b;

    public static int mind_user_image = 0x7f09031c;

    public static int mind_user_info = 0x7f09031d;

    public static int mind_user_name = 0x7f09031e;

    public static int mind_user_nickName = 0x7f09031f;

    public static int myStudent = 0x7f090341;

    public static int mywebview = 0x7f090343;

    public static int never = 0x7f090349;

    public static int new_share_timeline = 0x7f09034a;

    public static int new_user_back = 0x7f09034b;

    public static int news_back = 0x7f09034c;

    public static int news_img = 0x7f09034d;

    public static int news_num = 0x7f09034e;

    public static int news_points = 0x7f09034f;

    public static int news_share = 0x7f090350;

    public static int news_title = 0x7f090351;

    public static int notice = 0x7f090356;

    public static int ok = 0x7f09035b;

    public static int pay = 0x7f090367;

    public static int pay_tips = 0x7f090368;

    public static int person = 0x7f09036f;

    public static int phone_info = 0x7f090370;

    public static int phone_ipc = 0x7f090371;

    public static int point = 0x7f090379;

    public static int point_record_back = 0x7f09037a;

    public static int point_record_empty = 0x7f09037b;

    public static int point_record_title = 0x7f09037c;

    public static int pointrecord_recyclerview = 0x7f09037d;

    public static int pointrecord_result = 0x7f09037e;

    public static int points = 0x7f09037f;

    public static int progressView = 0x7f090384;

    public static int question_back = 0x7f090388;

    public static int question_title = 0x7f090389;

    public static int question_us = 0x7f09038a;

    public static int ranK_btn = 0x7f09038d;

    public static int rank_award = 0x7f09038e;

    public static int rank_banners = 0x7f09038f;

    public static int rank_id = 0x7f090390;

    public static int rank_point = 0x7f090391;

    public static int rank_rank = 0x7f090392;

    public static int rank_rank_img = 0x7f090393;

    public static int read_tips = 0x7f090395;

    public static int record_cash = 0x7f090396;

    public static int record_date = 0x7f090397;

    public static int record_explain = 0x7f090398;

    public static int record_status = 0x7f090399;

    public static int record_tips = 0x7f09039a;

    public static int redSpeaker = 0x7f09039d;

    public static int refresh = 0x7f0903a1;

    public static int right = 0x7f0903aa;

    public static int rl_aiwan_back = 0x7f0903af;

    public static int rl_view_gamelist = 0x7f0903c2;

    public static int root_container = 0x7f0903c4;

    public static int rrt_sign_title = 0x7f0903c8;

    public static int rrt_task_title = 0x7f0903c9;

    public static int rt_user_content = 0x7f0903ca;

    public static int rt_user_id = 0x7f0903cb;

    public static int rt_user_image = 0x7f0903cc;

    public static int rt_user_nickname = 0x7f0903cd;

    public static int rt_user_partner = 0x7f0903ce;

    public static int rt_user_phone = 0x7f0903cf;

    public static int rt_user_qrcode = 0x7f0903d0;

    public static int rt_user_shareway = 0x7f0903d1;

    public static int rt_user_teacher = 0x7f0903d2;

    public static int rt_user_time = 0x7f0903d3;

    public static int rt_wc_pay = 0x7f0903d4;

    public static int rule_title = 0x7f0903d5;

    public static int search_std = 0x7f0903ec;

    public static int share1 = 0x7f09040a;

    public static int share_by_qrcode = 0x7f09040b;

    public static int share_close = 0x7f09040c;

    public static int share_link = 0x7f09040d;

    public static int share_qrcode = 0x7f09040e;

    public static int share_sms = 0x7f09040f;

    public static int share_timeline = 0x7f090410;

    public static int share_wechat = 0x7f090411;

    public static int sign_btn = 0x7f090416;

    public static int sign_finish = 0x7f090417;

    public static int sign_gl = 0x7f090418;

    public static int sign_point = 0x7f090419;

    public static int sign_point1 = 0x7f09041a;

    public static int sign_point2 = 0x7f09041b;

    public static int sign_title = 0x7f09041c;

    public static int sliding_tabs = 0x7f090420;

    public static int splash_container = 0x7f09042d;

    public static int stepOne = 0x7f090441;

    public static int stepOneBtn = 0x7f090442;

    public static int stepOneImg = 0x7f090443;

    public static int stepThree = 0x7f090445;

    public static int stepThreeTips = 0x7f090446;

    public static int stepThreeTips1 = 0x7f090447;

    public static int stepThreeTips2 = 0x7f090448;

    public static int stepTwo = 0x7f090449;

    public static int stepTwoImg = 0x7f09044a;

    public static int stepTwoTips = 0x7f09044b;

    public static int stepTwoUpload = 0x7f09044c;

    public static int stepTwoUploadImg = 0x7f09044d;

    public static int student_all = 0x7f090451;

    public static int student_award = 0x7f090452;

    public static int student_back = 0x7f090453;

    public static int student_banner = 0x7f090454;

    public static int student_empty = 0x7f090455;

    public static int student_notice = 0x7f090456;

    public static int student_points = 0x7f090457;

    public static int student_recyclerview = 0x7f090458;

    public static int student_rule_1 = 0x7f090459;

    public static int student_rule_2 = 0x7f09045a;

    public static int student_rule_3 = 0x7f09045b;

    public static int student_rule_4 = 0x7f09045c;

    public static int student_rule_5 = 0x7f09045d;

    public static int student_rule_title = 0x7f09045e;

    public static int student_share = 0x7f09045f;

    public static int student_tips = 0x7f090460;

    public static int student_today = 0x7f090461;

    public static int student_tx = 0x7f090462;

    public static int student_up = 0x7f090463;

    public static int student_us = 0x7f090464;

    public static int swipeLayout = 0x7f090469;

    public static int swipe_container = 0x7f09046a;

    public static int tab_desc = 0x7f09046d;

    public static int task_back = 0x7f09047b;

    public static int task_empty = 0x7f09047c;

    public static int task_empty_tips = 0x7f09047d;

    public static int task_icon = 0x7f09047f;

    public static int task_main_back = 0x7f090480;

    public static int task_main_title = 0x7f090481;

    public static int task_person = 0x7f090482;

    public static int task_point = 0x7f090483;

    public static int task_recyclerview = 0x7f090484;

    public static int task_title = 0x7f090485;

    public static int task_type = 0x7f090486;

    public static int task_upload = 0x7f090487;

    public static int task_url = 0x7f090488;

    public static int teacher_cry = 0x7f090489;

    public static int teacher_id = 0x7f09048a;

    public static int teacher_tips = 0x7f09048b;

    public static int teacher_title = 0x7f09048c;

    public static int text_invite_1 = 0x7f090499;

    public static int text_reward = 0x7f09049a;

    public static int text_student_num = 0x7f09049b;

    public static int tips = 0x7f0904a3;

    public static int tips_click = 0x7f0904a4;

    public static int tips_wechat = 0x7f0904a5;

    public static int title = 0x7f0904a6;

    public static int title_contact = 0x7f0904aa;

    public static int title_share = 0x7f0904ab;

    public static int today_fu = 0x7f0904b8;

    public static int today_item_desc = 0x7f0904b9;

    public static int today_item_title = 0x7f0904ba;

    public static int today_main = 0x7f0904bb;

    public static int today_title = 0x7f0904bc;

    public static int topImg = 0x7f0904c2;

    public static int top_back = 0x7f0904c4;

    public static int top_back_detail = 0x7f0904c5;

    public static int top_title = 0x7f0904c9;

    public static int tvLoad = 0x7f0904e9;

    public static int tv_agreement = 0x7f09050d;

    public static int tv_phone = 0x7f090570;

    public static int tv_sign_title = 0x7f090586;

    public static int tv_start_download = 0x7f090588;

    public static int tv_switch = 0x7f090590;

    public static int tv_user_id = 0x7f0905bc;

    public static int tv_user_nickname = 0x7f0905bd;

    public static int tv_user_partner = 0x7f0905be;

    public static int tv_wowan_title = 0x7f0905c6;

    public static int tv_wowan_title_detail = 0x7f0905c7;

    public static int tv_your_teacher = 0x7f0905c8;

    public static int tv_your_teacher_num = 0x7f0905c9;

    public static int upload_btn = 0x7f0905d0;

    public static int upload_img = 0x7f0905d1;

    public static int user_id = 0x7f0905d3;

    public static int user_phone = 0x7f0905d4;

    public static int user_time = 0x7f0905d5;

    public static int viewId = 0x7f0905dc;

    public static int viewId_detail = 0x7f0905dd;

    public static int viewpager = 0x7f0905e4;

    public static int vp = 0x7f0905fa;

    public static int vp_guide = 0x7f0905fb;

    public static int watermark = 0x7f0905fe;

    public static int web_empty = 0x7f090604;

    public static int webview = 0x7f090606;

    public static int webview_detail = 0x7f090607;

    public static int webview_share = 0x7f09060e;

    public static int win_data = 0x7f090610;

    public static int wx_tips = 0x7f090615;

    private id() {}
  }

  public static final class layout {
    public static int access_tips_dialog_layout = 0x7f0c001c;

    public static int activity_common_webview = 0x7f0c0020;

    public static int activity_guide = 0x7f0c0022;

    public static int activity_img = 0x7f0c0024;

    public static int activity_little_game_list = 0x7f0c0025;

    public static int activity_main = 0x7f0c0026;

    public static int activity_new_user_explain = 0x7f0c0027;

    public static int activity_phone_login = 0x7f0c0028;

    public static int activity_point = 0x7f0c0029;

    public static int activity_read = 0x7f0c002c;

    public static int activity_splash = 0x7f0c002d;

    public static int activity_student_rule = 0x7f0c002e;

    public static int activity_student_rule_tab = 0x7f0c002f;

    public static int activity_survey = 0x7f0c0030;

    public static int activity_teacher = 0x7f0c0031;

    public static int activity_ttsplash = 0x7f0c0032;

    public static int activity_web = 0x7f0c0033;

    public static int activity_web_news = 0x7f0c0034;

    public static int activity_wowan = 0x7f0c0035;

    public static int activity_wowan_detail = 0x7f0c0036;

    public static int activity_xiangwan = 0x7f0c0037;

    public static int alipay_dialog = 0x7f0c003d;

    public static int all_income_item = 0x7f0c003e;

    public static int apps_tab_item_layout = 0x7f0c003f;

    public static int bmob_update_dialog = 0x7f0c0040;

    public static int common_compat_layout = 0x7f0c0041;

    public static int earn_point_layout = 0x7f0c0067;

    public static int find_item = 0x7f0c0068;

    public static int fragment_alipay = 0x7f0c0069;

    public static int fragment_alipay_easy = 0x7f0c006a;

    public static int fragment_alipay_main = 0x7f0c006b;

    public static int fragment_alipay_record = 0x7f0c006c;

    public static int fragment_allpointrecord = 0x7f0c006d;

    public static int fragment_break_news = 0x7f0c006e;

    public static int fragment_change = 0x7f0c006f;

    public static int fragment_feedback = 0x7f0c0070;

    public static int fragment_find = 0x7f0c0071;

    public static int fragment_home = 0x7f0c0072;

    public static int fragment_mind = 0x7f0c0073;

    public static int fragment_mobile = 0x7f0c0074;

    public static int fragment_new = 0x7f0c0075;

    public static int fragment_other_pointrecord = 0x7f0c0076;

    public static int fragment_pay = 0x7f0c0077;

    public static int fragment_pointrecord = 0x7f0c0078;

    public static int fragment_rank_month_main = 0x7f0c0079;

    public static int fragment_shop_easy = 0x7f0c007a;

    public static int fragment_shop_record = 0x7f0c007b;

    public static int fragment_sign = 0x7f0c007c;

    public static int fragment_student = 0x7f0c007d;

    public static int fragment_survey = 0x7f0c007e;

    public static int fragment_task = 0x7f0c007f;

    public static int fragment_task_list = 0x7f0c0080;

    public static int fragment_task_main = 0x7f0c0081;

    public static int fragment_today = 0x7f0c0082;

    public static int fragment_user = 0x7f0c0083;

    public static int fragment_wechat = 0x7f0c0084;

    public static int grid_item_view = 0x7f0c0086;

    public static int gtime_window = 0x7f0c0087;

    public static int guide_fragment1 = 0x7f0c0088;

    public static int guide_fragment2 = 0x7f0c0089;

    public static int guide_fragment3 = 0x7f0c008a;

    public static int guide_fragment4 = 0x7f0c008b;

    public static int home_fragment_masking_layout = 0x7f0c008c;

    public static int img_dialog = 0x7f0c0090;

    public static int income_item = 0x7f0c0091;

    public static int item_new_user_explain = 0x7f0c0092;

    public static int item_news = 0x7f0c0093;

    public static int item_rank_point = 0x7f0c0094;

    public static int loading_dialog = 0x7f0c00aa;

    public static int mind_grid_item_view = 0x7f0c00ab;

    public static int mind_item = 0x7f0c00ac;

    public static int new_goto_work_dialog = 0x7f0c0101;

    public static int new_item = 0x7f0c0102;

    public static int permission_dialog = 0x7f0c0112;

    public static int point_activity_masking_layout = 0x7f0c0113;

    public static int red_packet = 0x7f0c0115;

    public static int root_empty_layout = 0x7f0c0116;

    public static int share_dialog = 0x7f0c0122;

    public static int share_img_layout = 0x7f0c0123;

    public static int ssmm_layout_exchange_charge_item = 0x7f0c012b;

    public static int task_item = 0x7f0c012d;

    public static int task_type_item = 0x7f0c012e;

    public static int taskaward_item = 0x7f0c012f;

    public static int today_item = 0x7f0c0144;

    public static int upload_dialog = 0x7f0c0145;

    public static int xrecycle_header = 0x7f0c0147;

    public static int yinshi_dialog = 0x7f0c0154;

    private layout() {}
  }

  public static final class menu {
    public static int menu_bottom_navigation = 0x7f0d0000;

    private menu() {}
  }

  public static final class mipmap {
    public static int activity_login_radio_button_checked = 0x7f0e0000;

    public static int alipay_circle = 0x7f0e0001;

    public static int alipay_icon = 0x7f0e0002;

    public static int btn_fenxiang_normal = 0x7f0e0009;

    public static int button_back_normal = 0x7f0e000a;

    public static int button_share_pressed = 0x7f0e000b;

    public static int check_in_btn_img = 0x7f0e000d;

    public static int check_in_head_bg = 0x7f0e000e;

    public static int contact_ic = 0x7f0e000f;

    public static int cover_user_center_masking_arrow_right = 0x7f0e0010;

    public static int google_btn = 0x7f0e0021;

    public static int ic_img_usage_stats_guide = 0x7f0e0022;

    public static int ic_launcher = 0x7f0e0023;

    public static int icon_change = 0x7f0e0027;

    public static int icon_find = 0x7f0e0028;

    public static int icon_home = 0x7f0e0029;

    public static int icon_home_invitation = 0x7f0e002a;

    public static int icon_jiasu = 0x7f0e002b;

    public static int icon_money = 0x7f0e002c;

    public static int icon_my = 0x7f0e002d;

    public static int image_loading_01 = 0x7f0e002f;

    public static int image_loading_02 = 0x7f0e0030;

    public static int ird = 0x7f0e0036;

    public static int jinpai = 0x7f0e0037;

    public static int more_icon = 0x7f0e0039;

    public static int qq_icon_new = 0x7f0e0041;

    public static int rank_btn_bg = 0x7f0e0042;

    public static int rank_invite_bg = 0x7f0e0043;

    public static int redpacket_background = 0x7f0e0045;

    public static int redpacket_text = 0x7f0e0046;

    public static int rounded_corners = 0x7f0e0047;

    public static int search = 0x7f0e0048;

    public static int sec_verify_demo_back = 0x7f0e0049;

    public static int seckill_code1 = 0x7f0e004a;

    public static int seckill_copy = 0x7f0e004b;

    public static int share_sms = 0x7f0e004c;

    public static int speaker = 0x7f0e004d;

    public static int ssmm_image_exchange_history = 0x7f0e004e;

    public static int ssmm_image_goto_black = 0x7f0e004f;

    public static int ssmm_image_icon_fail = 0x7f0e0050;

    public static int ssmm_image_icon_no_student = 0x7f0e0051;

    public static int ssmm_image_screenshot_frame = 0x7f0e0052;

    public static int ssmm_image_star = 0x7f0e0053;

    public static int ssmm_image_user_head = 0x7f0e0054;

    public static int ssmm_image_wave_line = 0x7f0e0055;

    public static int toast_traffic_earn_mb = 0x7f0e0056;

    public static int tongpai = 0x7f0e0057;

    public static int upload_btn = 0x7f0e0058;

    public static int upload_icon = 0x7f0e0059;

    public static int wx_moment_icon_new = 0x7f0e005a;

    public static int wx_session_icon_new = 0x7f0e005b;

    public static int yingpai = 0x7f0e005c;

    public static int zuiqianxian = 0x7f0e00dc;

    private mipmap() {}
  }

  public static final class raw {
    public static int coin = 0x7f100001;

    private raw() {}
  }

  public static final class string {
    public static int BMAppUpdate = 0x7f110000;

    public static int BMBreak_Network = 0x7f110001;

    public static int BMDialog_InstallAPK = 0x7f110002;

    public static int BMGprsCondition = 0x7f110003;

    public static int BMIgnore = 0x7f110004;

    public static int BMNewVersion = 0x7f110005;

    public static int BMNotNow = 0x7f110006;

    public static int BMTargetSize = 0x7f110007;

    public static int BMToast_IsUpdating = 0x7f110008;

    public static int BMUpdateCheck = 0x7f110009;

    public static int BMUpdateContent = 0x7f11000a;

    public static int BMUpdateNow = 0x7f11000b;

    public static int BMUpdateSize = 0x7f11000c;

    public static int BMUpdateTitle = 0x7f11000d;

    public static int admob_click_again = 0x7f11002a;

    public static int admob_click_limit = 0x7f11002b;

    public static int admob_click_tips = 0x7f11002c;

    public static int admob_loading = 0x7f11002d;

    public static int admob_look_finish = 0x7f11002e;

    public static int admob_tips_time = 0x7f11002f;

    public static int alipay_edit_name = 0x7f110030;

    public static int alipay_edit_tips = 0x7f110031;

    public static int alipay_search_code = 0x7f110032;

    public static int alipay_tips = 0x7f110033;

    public static int alphabet_and_number = 0x7f110034;

    public static int app_name = 0x7f110035;

    public static int app_name_tui = 0x7f110036;

    public static int app_scheme = 0x7f110037;

    public static int as_teacher = 0x7f110039;

    public static int blank_allrecord = 0x7f11003a;

    public static int blank_content = 0x7f11003b;

    public static int blank_record = 0x7f11003c;

    public static int blank_student = 0x7f11003d;

    public static int blank_task = 0x7f11003e;

    public static int bmob_common_action_cancel = 0x7f11003f;

    public static int bmob_common_action_continue = 0x7f110040;

    public static int bmob_common_action_info_exist = 0x7f110041;

    public static int bmob_common_action_pause = 0x7f110042;

    public static int bmob_common_download_failed = 0x7f110043;

    public static int bmob_common_download_finish = 0x7f110044;

    public static int bmob_common_download_notification_prefix = 0x7f110045;

    public static int bmob_common_info_interrupt = 0x7f110046;

    public static int bmob_common_network_break_alert = 0x7f110047;

    public static int bmob_common_patch_finish = 0x7f110048;

    public static int bmob_common_pause_notification_prefix = 0x7f110049;

    public static int bmob_common_silent_download_finish = 0x7f11004a;

    public static int bmob_common_start_download_notification = 0x7f11004b;

    public static int bmob_common_start_patch_notification = 0x7f11004c;

    public static int break_news_tips = 0x7f110050;

    public static int cha_click_tips = 0x7f110052;

    public static int change_error = 0x7f110053;

    public static int change_money = 0x7f110054;

    public static int code_copy = 0x7f11005a;

    public static int copy_ok = 0x7f11005b;

    public static int errcode_cancel = 0x7f110061;

    public static int errcode_deny = 0x7f110062;

    public static int errcode_success = 0x7f110063;

    public static int errcode_unknown = 0x7f110064;

    public static int errcode_unsupported = 0x7f110065;

    public static int explain_admob_cha = 0x7f110067;

    public static int explain_admob_reward = 0x7f110068;

    public static int explain_admob_tiao = 0x7f110069;

    public static int explain_alipay = 0x7f11006a;

    public static int explain_dc_point_wall = 0x7f11006b;

    public static int explain_get_student = 0x7f11006c;

    public static int explain_mobile = 0x7f11006d;

    public static int explain_share_friends = 0x7f11006e;

    public static int explain_share_qq = 0x7f11006f;

    public static int explain_share_qzone = 0x7f110070;

    public static int explain_share_timeline = 0x7f110071;

    public static int explain_share_weio = 0x7f110072;

    public static int explain_shop = 0x7f110073;

    public static int explain_sign = 0x7f110074;

    public static int explain_student_award = 0x7f110075;

    public static int explain_wechat = 0x7f110076;

    public static int explain_wp_point_wall = 0x7f110077;

    public static int feedback_tips = 0x7f11007b;

    public static int find = 0x7f11007c;

    public static int finished = 0x7f11007d;

    public static int get_point = 0x7f110080;

    public static int guide_desc1 = 0x7f110081;

    public static int guide_desc2 = 0x7f110082;

    public static int guide_desc3 = 0x7f110083;

    public static int guide_desc4 = 0x7f110084;

    public static int guide_title1 = 0x7f110085;

    public static int guide_title2 = 0x7f110086;

    public static int guide_title3 = 0x7f110087;

    public static int guide_title4 = 0x7f110088;

    public static int home = 0x7f11008b;

    public static int how_person = 0x7f11008c;

    public static int input_sharecode = 0x7f110090;

    public static int mac_error = 0x7f110093;

    public static int mind = 0x7f110096;

    public static int mind_point_record = 0x7f110097;

    public static int mobile_edit_name = 0x7f1100e1;

    public static int money = 0x7f110125;

    public static int money_name = 0x7f110126;

    public static int my_share_code = 0x7f11014b;

    public static int my_teacher = 0x7f11014c;

    public static int my_teacher_num = 0x7f11014d;

    public static int my_teacher_tips = 0x7f11014e;

    public static int net_error_exit = 0x7f110151;

    public static int not_repeat = 0x7f110152;

    public static int not_self = 0x7f110153;

    public static int not_your_student = 0x7f110154;

    public static int pay_tips = 0x7f11015a;

    public static int phone_copy = 0x7f11015b;

    public static int phone_error = 0x7f11015c;

    public static int phone_imei_error = 0x7f11015d;

    public static int point_enough = 0x7f11015e;

    public static int point_notenough = 0x7f11015f;

    public static int read_tips = 0x7f110160;

    public static int reward = 0x7f110161;

    public static int share_code = 0x7f1101da;

    public static int share_code_name = 0x7f1101db;

    public static int share_record = 0x7f1101dc;

    public static int shop_dialog_tips = 0x7f1101dd;

    public static int shop_tips = 0x7f1101de;

    public static int status_check = 0x7f1102d4;

    public static int status_fail = 0x7f1102d5;

    public static int status_ok = 0x7f1102d6;

    public static int student_num = 0x7f1102d7;

    public static int success_to_check = 0x7f1102d8;

    public static int success_upload_teacher = 0x7f1102d9;

    public static int teacher_no_imei = 0x7f1102dc;

    public static int teacher_no_imsi = 0x7f1102dd;

    public static int teacher_tips = 0x7f1102de;

    public static int tips_warning = 0x7f1102df;

    public static int today = 0x7f1102e0;

    public static int update_to_new = 0x7f110311;

    public static int update_to_new_for_point = 0x7f110312;

    public static int upload_record = 0x7f110313;

    public static int upload_teacher = 0x7f110314;

    public static int wait = 0x7f110315;

    public static int wechat_copy = 0x7f110316;

    public static int wechat_edit_name = 0x7f110317;

    public static int wechat_edit_real_name = 0x7f110318;

    public static int xrecycle_loading = 0x7f110319;

    public static int xrecycle_nomore_loading = 0x7f11031a;

    public static int your_teacher = 0x7f11031b;

    private string() {}
  }

  public static final class style {
    public static int MyEditText = 0x7f12010f;

    public static int MyTheme = 0x7f120110;

    public static int NOTitle = 0x7f120111;

    public static int TitleBackgroundColor = 0x7f120238;

    public static int WWNOTitle = 0x7f12023b;

    public static int XGNOTitle = 0x7f1202f4;

    public static int XianWangAppTheme = 0x7f120301;

    public static int ZQL = 0x7f120312;

    public static int main_text_1_1 = 0x7f120324;

    public static int main_text_1_2 = 0x7f120325;

    public static int main_text_1_3 = 0x7f120326;

    public static int main_text_1_4 = 0x7f120327;

    public static int module_1_text_2_1 = 0x7f120328;

    public static int module_1_text_2_2 = 0x7f120329;

    public static int module_1_text_2_3 = 0x7f12032a;

    public static int module_1_text_2_4 = 0x7f12032b;

    public static int module_1_text_3_2 = 0x7f12032c;

    public static int module_1_text_4_1 = 0x7f12032d;

    public static int module_1_text_5_1 = 0x7f12032e;

    public static int module_2_text_3_2 = 0x7f12032f;

    public static int module_2_text_6_2 = 0x7f120330;

    public static int module_2_text_6_4 = 0x7f120331;

    public static int zqlTitle = 0x7f120335;

    private style() {}
  }

  public static final class styleable {
    public static int CircleImageView_civ_border_color = 0x00000000;

    public static int CircleImageView_civ_border_overlay = 0x00000001;

    public static int CircleImageView_civ_border_width = 0x00000002;

    public static int CircleImageView_civ_fill_color = 0x00000003;

    public static int CountDownView_circleBgColr = 0x00000000;

    public static int CountDownView_circleEndColor = 0x00000001;

    public static int CountDownView_delayTime = 0x00000002;

    public static int CountDownView_progressBgColor = 0x00000003;

    public static int CountDownView_progressColor = 0x00000004;

    public static int CountDownView_progressLineWidth = 0x00000005;

    public static int CountDownView_totalTime = 0x00000006;

    public static int XRecyclerView_pullRefreshEnabled = 0x00000000;

    public static int[] BannerView = new int[] {
      0x7f04007e, 0x7f04007f, 0x7f040080, 0x7f040081, 0x7f040082, 0x7f040083,
      0x7f040084, 0x7f040085, 0x7f040086, 0x7f040087, 0x7f040088, 0x7f040089, 0x7f04008a, 0x7f04008b,
      0x7f04008c, 0x7f04008d, 0x7f04008e, 0x7f04008f, 0x7f040090, 0x7f040091, 0x7f040092, 0x7f040093,
      0x7f040094
    };

    public static int BannerView_bvAspectRatio = 0;

    public static int BannerView_bvBarColor = 1;

    public static int BannerView_bvBarPaddingBottom = 2;

    public static int BannerView_bvBarPaddingLeft = 3;

    public static int BannerView_bvBarPaddingRight = 4;

    public static int BannerView_bvBarPaddingTop = 5;

    public static int BannerView_bvBarVisibleWhenLast = 6;

    public static int BannerView_bvDelay = 7;

    public static int BannerView_bvIndicatorColor = 8;

    public static int BannerView_bvIndicatorColorSelected = 9;

    public static int BannerView_bvIndicatorDrawable = 10;

    public static int BannerView_bvIndicatorDrawableSelected = 11;

    public static int BannerView_bvIndicatorGap = 12;

    public static int BannerView_bvIndicatorGravity = 13;

    public static int BannerView_bvIndicatorHeight = 14;

    public static int BannerView_bvIndicatorVisible = 15;

    public static int BannerView_bvIndicatorWidth = 16;

    public static int BannerView_bvInterval = 17;

    public static int BannerView_bvIsAuto = 18;

    public static int BannerView_bvIsLoop = 19;

    public static int BannerView_bvTitleColor = 20;

    public static int BannerView_bvTitleSize = 21;

    public static int BannerView_bvTitleVisible = 22;

    public static int[] CircleImageView = new int[] {
      0x7f0400be, 0x7f0400bf, 0x7f0400c0, 0x7f0400c1
    };

    public static int[] CountDownView = new int[] {
      0x7f0400bb, 0x7f0400bc, 0x7f040121, 0x7f0402ab, 0x7f0402ac, 0x7f0402ad, 0x7f0403bf
    };

    public static int[] XRecyclerView = new int[] {
      0x7f0402ae
    };

    private styleable() {}
  }

  public static final class xml {
    public static int file_paths = 0x7f140001;

    public static int file_provider = 0x7f140002;

    public static int network_security_config = 0x7f140009;

    public static int ww_file_provider = 0x7f140012;

    private xml() {}
  }
}
