package com.syrolia.mcalendar;

public final class R {
  private R() {}

  public static final class color {
    public static final int black = 0x7f050021;

    public static final int blue_ios = 0x7f050022;

    public static final int date_picker_bg = 0x7f050030;

    public static final int date_picker_divider = 0x7f050031;

    public static final int date_picker_text_dark = 0x7f050032;

    public static final int date_picker_text_light = 0x7f050033;

    public static final int green_a0 = 0x7f050062;

    public static final int meihua_back = 0x7f050081;

    public static final int meihua_back2 = 0x7f050082;

    public static final int purple_200 = 0x7f0500c1;

    public static final int purple_500 = 0x7f0500c2;

    public static final int purple_700 = 0x7f0500c3;

    public static final int red_a0 = 0x7f0500c5;

    public static final int red_theme = 0x7f0500c6;

    public static final int red_theme2 = 0x7f0500c7;

    public static final int teal_200 = 0x7f0500d4;

    public static final int teal_700 = 0x7f0500d5;

    public static final int trans_bar_color = 0x7f0500da;

    public static final int white = 0x7f0500db;

    private color() {}
  }

  public static final class dimen {
    public static final int activity_horizontal_margin = 0x7f06004f;

    public static final int activity_vertical_margin = 0x7f060050;

    public static final int date_unit_text_size = 0x7f06005c;

    public static final int picker_view_height = 0x7f060153;

    public static final int text_margin = 0x7f060159;

    private dimen() {}
  }

  public static final class drawable {
    public static final int back_meihua_short = 0x7f07005f;

    public static final int back_qimen = 0x7f070060;

    public static final int back_qimen2 = 0x7f070061;

    public static final int back_qimen3 = 0x7f070062;

    public static final int bg1 = 0x7f070063;

    public static final int bg1_ = 0x7f070064;

    public static final int bg2 = 0x7f070065;

    public static final int bg2_ = 0x7f070066;

    public static final int bg3 = 0x7f070067;

    public static final int bg3_ = 0x7f070068;

    public static final int bg4 = 0x7f070069;

    public static final int bg4_ = 0x7f07006a;

    public static final int bg5 = 0x7f07006b;

    public static final int bg5_ = 0x7f07006c;

    public static final int bg6 = 0x7f07006d;

    public static final int bg6_ = 0x7f07006e;

    public static final int bg7 = 0x7f07006f;

    public static final int bg7_ = 0x7f070070;

    public static final int bg8 = 0x7f070071;

    public static final int bg8_ = 0x7f070072;

    public static final int calendar = 0x7f07007b;

    public static final int circle = 0x7f07007c;

    public static final int circle_gold = 0x7f07007d;

    public static final int circle_green = 0x7f07007e;

    public static final int circle_red = 0x7f07007f;

    public static final int circle_red2 = 0x7f070080;

    public static final int circle_red3 = 0x7f070081;

    public static final int circle_yellow = 0x7f070082;

    public static final int grid9 = 0x7f070089;

    public static final int heart = 0x7f07008a;

    public static final int ic_dashboard_black_24dp = 0x7f07008b;

    public static final int ic_home_black_24dp = 0x7f07008c;

    public static final int ic_launcher_background = 0x7f07008d;

    public static final int ic_launcher_foreground = 0x7f07008e;

    public static final int ic_notifications_black_24dp = 0x7f070093;

    public static final int logo_meihua1 = 0x7f070094;

    public static final int logo_yitong_1024 = 0x7f070095;

    public static final int maxing = 0x7f07009d;

    public static final int meihua_back2_1 = 0x7f07009e;

    public static final int meihua_back2_2 = 0x7f07009f;

    public static final int qm9gong = 0x7f0700b6;

    public static final int shape = 0x7f0700b7;

    public static final int taichi = 0x7f0700b8;

    public static final int yellow_triangle = 0x7f0700bc;

    private drawable() {}
  }

  public static final class id {
    public static final int action_meihua2_to_meihua = 0x7f08003c;

    public static final int action_meihua_carplate_to_meihua2 = 0x7f08003d;

    public static final int action_meihua_dice_to_meihua2 = 0x7f08003e;

    public static final int action_meihua_mobile_to_meihua2 = 0x7f08003f;

    public static final int action_meihua_time_to_meihua2 = 0x7f080040;

    public static final int action_meihua_to_meihua2 = 0x7f080041;

    public static final int action_meihua_to_meihua_carplate = 0x7f080042;

    public static final int action_meihua_to_meihua_dice = 0x7f080043;

    public static final int action_meihua_to_meihua_mobile = 0x7f080044;

    public static final int action_meihua_to_meihua_time = 0x7f080045;

    public static final int action_meihua_to_meihua_two_number = 0x7f080046;

    public static final int action_meihua_two_numbers_to_meihua2 = 0x7f080047;

    public static final int action_qimen2_to_qimen = 0x7f08004d;

    public static final int action_qimen_to_qimen2 = 0x7f08004e;

    public static final int calendar_layout = 0x7f080067;

    public static final int container = 0x7f08007c;

    public static final int dpv_day = 0x7f080095;

    public static final int dpv_hour = 0x7f080096;

    public static final int dpv_minute = 0x7f080097;

    public static final int dpv_month = 0x7f080098;

    public static final int dpv_year = 0x7f080099;

    public static final int editTextCarplate = 0x7f0800a4;

    public static final int editTextDice1 = 0x7f0800a5;

    public static final int editTextDice2 = 0x7f0800a6;

    public static final int editTextDice3 = 0x7f0800a7;

    public static final int editTextDice4 = 0x7f0800a8;

    public static final int editTextMinute = 0x7f0800a9;

    public static final int editTextNum1 = 0x7f0800aa;

    public static final int editTextNum2 = 0x7f0800ab;

    public static final int editTextPhone = 0x7f0800ac;

    public static final int editTextSecond = 0x7f0800ad;

    public static final int item_linear_layout = 0x7f0800d5;

    public static final int layout2 = 0x7f0800dc;

    public static final int layoutCalendar = 0x7f0800dd;

    public static final int layoutQimenGong = 0x7f0800de;

    public static final int me_layout = 0x7f0800e6;

    public static final int meihua2_layout = 0x7f0800e8;

    public static final int meihua_carplate_layout = 0x7f0800e9;

    public static final int meihua_dice_layout = 0x7f0800ea;

    public static final int meihua_layout = 0x7f0800eb;

    public static final int meihua_mobile_layout = 0x7f0800ec;

    public static final int meihua_time_layout = 0x7f0800ed;

    public static final int meihua_two_numbers_layout = 0x7f0800ee;

    public static final int mobile_navigation = 0x7f0800f2;

    public static final int nav_host_fragment_activity_main = 0x7f080111;

    public static final int nav_view = 0x7f080113;

    public static final int navigation_calendar = 0x7f080114;

    public static final int navigation_me = 0x7f080116;

    public static final int navigation_meihua = 0x7f080117;

    public static final int navigation_meihua2 = 0x7f080118;

    public static final int navigation_meihua_carplate = 0x7f080119;

    public static final int navigation_meihua_dice = 0x7f08011a;

    public static final int navigation_meihua_mobile = 0x7f08011b;

    public static final int navigation_meihua_time = 0x7f08011c;

    public static final int navigation_meihua_two_numbers = 0x7f08011d;

    public static final int navigation_qimen = 0x7f08011e;

    public static final int navigation_qimen2 = 0x7f08011f;

    public static final int number_picker_date = 0x7f080127;

    public static final int number_picker_hour = 0x7f080128;

    public static final int number_picker_minute = 0x7f080129;

    public static final int number_picker_month = 0x7f08012a;

    public static final int number_picker_year = 0x7f08012b;

    public static final int qimen2_layout = 0x7f08013f;

    public static final int qimen_layout = 0x7f080140;

    public static final int text_view_date = 0x7f080195;

    public static final int text_view_hour = 0x7f080196;

    public static final int text_view_min = 0x7f080197;

    public static final int text_view_month = 0x7f080198;

    public static final int text_view_year = 0x7f080199;

    public static final int title_view1 = 0x7f0801a4;

    public static final int title_view2 = 0x7f0801a5;

    public static final int tv_confirm = 0x7f0801b2;

    public static final int tv_hour_unit = 0x7f0801b3;

    public static final int tv_minute_unit = 0x7f0801b4;

    public static final int tv_title = 0x7f0801b5;

    public static final int tv_today = 0x7f0801b6;

    private id() {}
  }

  public static final class layout {
    public static final int activity_main = 0x7f0b001c;

    public static final int datetime_picker = 0x7f0b001e;

    public static final int dialog_date_picker = 0x7f0b002e;

    public static final int fragment_calendar = 0x7f0b002f;

    public static final int fragment_me = 0x7f0b0030;

    public static final int fragment_meihua = 0x7f0b0031;

    public static final int fragment_meihua2 = 0x7f0b0032;

    public static final int fragment_meihua_carplate = 0x7f0b0033;

    public static final int fragment_meihua_dice = 0x7f0b0034;

    public static final int fragment_meihua_mobile = 0x7f0b0035;

    public static final int fragment_meihua_time = 0x7f0b0036;

    public static final int fragment_meihua_two_numbers = 0x7f0b0037;

    public static final int fragment_qimen = 0x7f0b0038;

    public static final int fragment_qimen2 = 0x7f0b0039;

    private layout() {}
  }

  public static final class menu {
    public static final int bottom_nav_menu = 0x7f0c0000;

    private menu() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0d0000;

    public static final int ic_launcher_old = 0x7f0d0001;

    private mipmap() {}
  }

  public static final class navigation {
    public static final int mobile_navigation = 0x7f0e0000;

    private navigation() {}
  }

  public static final class string {
    public static final int app_name = 0x7f10001b;

    public static final int back_today = 0x7f10001d;

    public static final int complete = 0x7f100024;

    public static final int day = 0x7f100025;

    public static final int downloading = 0x7f100026;

    public static final int hello_blank_fragment = 0x7f10002b;

    public static final int hour = 0x7f10002d;

    public static final int minute = 0x7f100032;

    public static final int month = 0x7f100033;

    public static final int selete_time = 0x7f10005f;

    public static final int title_calendar = 0x7f100061;

    public static final int title_file_download = 0x7f100062;

    public static final int title_me = 0x7f100063;

    public static final int title_me2 = 0x7f100064;

    public static final int title_meihua = 0x7f100065;

    public static final int title_meihua2 = 0x7f100066;

    public static final int title_qimen = 0x7f100067;

    public static final int title_qimen2 = 0x7f100068;

    public static final int year = 0x7f100069;

    private string() {}
  }

  public static final class style {
    public static final int AppTheme = 0x7f110008;

    public static final int Theme_MCalendar = 0x7f1101a2;

    public static final int Theme_MCalendarWhiteTop = 0x7f1101a3;

    public static final int date_picker_dialog = 0x7f1102bc;

    public static final int tabTextActive = 0x7f1102bd;

    public static final int tabTextInactive = 0x7f1102be;

    private style() {}
  }

  public static final class xml {
    public static final int backup_descriptor = 0x7f130000;

    public static final int backup_rules = 0x7f130001;

    public static final int data_extraction_rules = 0x7f130002;

    private xml() {}
  }
}
