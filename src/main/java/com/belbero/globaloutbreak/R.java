package com.belbero.globaloutbreak;

public final class R {
  public static final class attr {
    public static final int buttonSize=0x7f010003;
    public static final int circleCrop=0x7f010002;
    public static final int colorScheme=0x7f010004;
    public static final int imageAspectRatio=0x7f010001;
    public static final int imageAspectRatioAdjust=0x7f010000;
    public static final int scopeUris=0x7f010005;
  }
  public static final class color {
    public static final int common_google_signin_btn_text_dark=0x7f080008;
    public static final int common_google_signin_btn_text_dark_default=0x7f080000;
    public static final int common_google_signin_btn_text_dark_disabled=0x7f080001;
    public static final int common_google_signin_btn_text_dark_focused=0x7f080002;
    public static final int common_google_signin_btn_text_dark_pressed=0x7f080003;
    public static final int common_google_signin_btn_text_light=0x7f080009;
    public static final int common_google_signin_btn_text_light_default=0x7f080004;
    public static final int common_google_signin_btn_text_light_disabled=0x7f080005;
    public static final int common_google_signin_btn_text_light_focused=0x7f080006;
    public static final int common_google_signin_btn_text_light_pressed=0x7f080007;
    public static final int common_google_signin_btn_tint=0x7f08000a;
  }
  public static final class drawable {
    public static final int app_icon=0x7f020000;
    public static final int button_blue=0x7f020001;
    public static final int common_full_open_on_phone=0x7f020002;
    public static final int common_google_signin_btn_icon_dark=0x7f020003;
    public static final int common_google_signin_btn_icon_dark_focused=0x7f020004;
    public static final int common_google_signin_btn_icon_dark_normal=0x7f020005;
    public static final int common_google_signin_btn_icon_dark_normal_background=0x7f020006;
    public static final int common_google_signin_btn_icon_disabled=0x7f020007;
    public static final int common_google_signin_btn_icon_light=0x7f020008;
    public static final int common_google_signin_btn_icon_light_focused=0x7f020009;
    public static final int common_google_signin_btn_icon_light_normal=0x7f02000a;
    public static final int common_google_signin_btn_icon_light_normal_background=0x7f02000b;
    public static final int common_google_signin_btn_text_dark=0x7f02000c;
    public static final int common_google_signin_btn_text_dark_focused=0x7f02000d;
    public static final int common_google_signin_btn_text_dark_normal=0x7f02000e;
    public static final int common_google_signin_btn_text_dark_normal_background=0x7f02000f;
    public static final int common_google_signin_btn_text_disabled=0x7f020010;
    public static final int common_google_signin_btn_text_light=0x7f020011;
    public static final int common_google_signin_btn_text_light_focused=0x7f020012;
    public static final int common_google_signin_btn_text_light_normal=0x7f020013;
    public static final int common_google_signin_btn_text_light_normal_background=0x7f020014;
    public static final int googleg_disabled_color_18=0x7f020015;
    public static final int googleg_standard_color_18=0x7f020016;
    public static final int ic_stat_go=0x7f020017;
    public static final int notify_panel_notification_icon_bg=0x7f020018;
    public static final int unity_static_splash=0x7f020019;
  }
  public static final class id {
    public static final int adjust_height=0x7f090000;
    public static final int adjust_width=0x7f090001;
    public static final int appIcon=0x7f09001e;
    public static final int approveCellular=0x7f090017;
    public static final int auto=0x7f090006;
    public static final int buttonRow=0x7f09001a;
    public static final int cancel=0x7f09000c;
    public static final int cancelButton=0x7f090016;
    public static final int dark=0x7f090007;
    public static final int description=0x7f090024;
    public static final int downloaderDashboard=0x7f09000f;
    public static final int icon_only=0x7f090003;
    public static final int light=0x7f090008;
    public static final int message=0x7f090009;
    public static final int none=0x7f090002;
    public static final int notificationLayout=0x7f09001d;
    public static final int pauseButton=0x7f090015;
    public static final int progressAsFraction=0x7f090010;
    public static final int progressAsPercentage=0x7f090011;
    public static final int progressAverageSpeed=0x7f090013;
    public static final int progressBar=0x7f090012;
    public static final int progressTimeRemaining=0x7f090014;
    public static final int progress_bar=0x7f090023;
    public static final int progress_bar_frame=0x7f090022;
    public static final int progress_text=0x7f09001f;
    public static final int rate=0x7f09000a;
    public static final int rateLater=0x7f09000b;
    public static final int resumeOverCellular=0x7f09001b;
    public static final int splashImage=0x7f09000d;
    public static final int standard=0x7f090004;
    public static final int statusText=0x7f09000e;
    public static final int textPausedParagraph1=0x7f090018;
    public static final int textPausedParagraph2=0x7f090019;
    public static final int time_remaining=0x7f090021;
    public static final int title=0x7f090020;
    public static final int wide=0x7f090005;
    public static final int wifiSettingsButton=0x7f09001c;
  }
  public static final class integer {
    public static final int google_play_services_version=0x7f070000;
  }
  public static final class layout {
    public static final int appirater=0x7f030000;
    public static final int main=0x7f030001;
    public static final int status_bar_ongoing_event_progress_bar=0x7f030002;
  }
  public static final class raw {
    public static final int notification=0x7f040000;
  }
  public static final class string {
    public static final int app_name=0x7f050046;
    public static final int app_title=0x7f05000b;
    public static final int common_google_play_services_enable_button=0x7f050036;
    public static final int common_google_play_services_enable_text=0x7f050037;
    public static final int common_google_play_services_enable_title=0x7f050038;
    public static final int common_google_play_services_install_button=0x7f050039;
    public static final int common_google_play_services_install_text=0x7f05003a;
    public static final int common_google_play_services_install_title=0x7f05003b;
    public static final int common_google_play_services_notification_ticker=0x7f05003c;
    public static final int common_google_play_services_unknown_issue=0x7f050035;
    public static final int common_google_play_services_unsupported_text=0x7f05003d;
    public static final int common_google_play_services_update_button=0x7f05003e;
    public static final int common_google_play_services_update_text=0x7f05003f;
    public static final int common_google_play_services_update_title=0x7f050040;
    public static final int common_google_play_services_updating_text=0x7f050041;
    public static final int common_google_play_services_wear_update_text=0x7f050042;
    public static final int common_open_on_phone=0x7f050043;
    public static final int common_signin_button_text=0x7f050044;
    public static final int common_signin_button_text_long=0x7f050045;
    public static final int days_until_prompt=0x7f05000c;
    public static final int kilobytes_per_second=0x7f050023;
    public static final int launches_until_prompt=0x7f05000d;
    public static final int notification_download_complete=0x7f05000f;
    public static final int notification_download_failed=0x7f050010;
    public static final int rate=0x7f050028;
    public static final int rate_cancel=0x7f05002a;
    public static final int rate_cancel_ch=0x7f050034;
    public static final int rate_cancel_en=0x7f05002f;
    public static final int rate_ch=0x7f050032;
    public static final int rate_en=0x7f05002d;
    public static final int rate_later=0x7f050029;
    public static final int rate_later_ch=0x7f050033;
    public static final int rate_later_en=0x7f05002e;
    public static final int rate_message=0x7f050027;
    public static final int rate_message_ch=0x7f050031;
    public static final int rate_message_en=0x7f05002c;
    public static final int rate_title=0x7f050026;
    public static final int rate_title_ch=0x7f050030;
    public static final int rate_title_en=0x7f05002b;
    public static final int state_completed=0x7f050016;
    public static final int state_connecting=0x7f050014;
    public static final int state_downloading=0x7f050015;
    public static final int state_failed=0x7f050022;
    public static final int state_failed_cancelled=0x7f050021;
    public static final int state_failed_fetching_url=0x7f05001f;
    public static final int state_failed_sdcard_full=0x7f050020;
    public static final int state_failed_unlicensed=0x7f05001e;
    public static final int state_fetching_url=0x7f050013;
    public static final int state_idle=0x7f050012;
    public static final int state_paused_by_request=0x7f050019;
    public static final int state_paused_network_setup_failure=0x7f050018;
    public static final int state_paused_network_unavailable=0x7f050017;
    public static final int state_paused_roaming=0x7f05001c;
    public static final int state_paused_sdcard_unavailable=0x7f05001d;
    public static final int state_paused_wifi_disabled=0x7f05001b;
    public static final int state_paused_wifi_unavailable=0x7f05001a;
    public static final int state_unknown=0x7f050011;
    public static final int test_mode=0x7f05000e;
    public static final int text_button_cancel=0x7f050009;
    public static final int text_button_cancel_verify=0x7f05000a;
    public static final int text_button_pause=0x7f050007;
    public static final int text_button_resume=0x7f050008;
    public static final int text_button_resume_cellular=0x7f050002;
    public static final int text_button_wifi_settings=0x7f050003;
    public static final int text_paused_cellular=0x7f050000;
    public static final int text_paused_cellular_2=0x7f050001;
    public static final int text_validation_complete=0x7f050005;
    public static final int text_validation_failed=0x7f050006;
    public static final int text_verifying_download=0x7f050004;
    public static final int time_remaining=0x7f050024;
    public static final int time_remaining_notification=0x7f050025;
  }
  public static final class style {
    public static final int NotificationText=0x7f060000;
    public static final int NotificationTextShadow=0x7f060001;
    public static final int NotificationTitle=0x7f060002;
    public static final int ButtonBackground=0x7f060003;
    public static final int NotificationTextSecondary=0x7f060004;
    public static final int UnityThemeSelector=0x7f060005;
  }
  public static final class styleable {
    public static final int[] LoadingImageView=new int[]{0x7f010000,0x7f010001,0x7f010002};
    public static final int LoadingImageView_circleCrop=2;
    public static final int LoadingImageView_imageAspectRatio=1;
    public static final int LoadingImageView_imageAspectRatioAdjust=0;
    public static final int[] SignInButton=new int[]{0x7f010003,0x7f010004,0x7f010005};
    public static final int SignInButton_buttonSize=0;
    public static final int SignInButton_colorScheme=1;
    public static final int SignInButton_scopeUris=2;
  }
}
