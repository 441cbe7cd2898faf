package com.galvimex.andpush;

public final class R {
    public static final class attr {
        public static final int buttonSize = 0x7f0100a7;
        public static final int circleCrop = 0x7f010083;
        public static final int colorScheme = 0x7f0100a8;
        public static final int imageAspectRatio = 0x7f010082;
        public static final int imageAspectRatioAdjust = 0x7f010081;
        public static final int scopeUris = 0x7f0100a9;
    }
    public static final class bool {
        public static final int datadroid_enable_logs = 0x7f08000a;
        public static final int enable_check_version = 0x7f080015;
        public static final int need_only_regid = 0x7f080018;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 0x7f0d0037;
        public static final int common_google_signin_btn_text_dark = 0x7f0d00ce;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0d0038;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0d0039;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0d003a;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0d003b;
        public static final int common_google_signin_btn_text_light = 0x7f0d00cf;
        public static final int common_google_signin_btn_text_light_default = 0x7f0d003c;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0d003d;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0d003e;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0d003f;
        public static final int common_plus_signin_btn_text_dark = 0x7f0d00d0;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f0d0040;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0d0041;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0d0042;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0d0043;
        public static final int common_plus_signin_btn_text_light = 0x7f0d00d1;
        public static final int common_plus_signin_btn_text_light_default = 0x7f0d0044;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0d0045;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0d0046;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0d0047;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f0200fa;
        public static final int common_google_signin_btn_icon_dark = 0x7f0200fb;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0200fc;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f0200fd;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200fe;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0200ff;
        public static final int common_google_signin_btn_icon_light = 0x7f020100;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f020101;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020102;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020103;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f020104;
        public static final int common_google_signin_btn_text_dark = 0x7f020105;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f020106;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020107;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020108;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f020109;
        public static final int common_google_signin_btn_text_light = 0x7f02010a;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f02010b;
        public static final int common_google_signin_btn_text_light_focused = 0x7f02010c;
        public static final int common_google_signin_btn_text_light_normal = 0x7f02010d;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f02010e;
        public static final int common_ic_googleplayservices = 0x7f02010f;
        public static final int common_plus_signin_btn_icon_dark = 0x7f020110;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f020111;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f020112;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f020113;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f020114;
        public static final int common_plus_signin_btn_icon_light = 0x7f020115;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f020116;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f020117;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f020118;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f020119;
        public static final int common_plus_signin_btn_text_dark = 0x7f02011a;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f02011b;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f02011c;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f02011d;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f02011e;
        public static final int common_plus_signin_btn_text_light = 0x7f02011f;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f020120;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f020121;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f020122;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f020123;
    }
    public static final class id {
        public static final int adjust_height = 0x7f0e0043;
        public static final int adjust_width = 0x7f0e0044;
        public static final int auto = 0x7f0e004d;
        public static final int contener = 0x7f0e019c;
        public static final int dark = 0x7f0e004e;
        public static final int icon_only = 0x7f0e004a;
        public static final int image = 0x7f0e0008;
        public static final int layout = 0x7f0e00a8;
        public static final int light = 0x7f0e004f;
        public static final int loader_progress = 0x7f0e000b;
        public static final int loader_text = 0x7f0e018d;
        public static final int none = 0x7f0e001e;
        public static final int standard = 0x7f0e004b;
        public static final int text = 0x7f0e00a9;
        public static final int viewSwitcher = 0x7f0e00c7;
        public static final int wide = 0x7f0e004c;
    }
    public static final class integer {
        public static final int check_version_period = 0x7f0b0005;
        public static final int datadroid_connect_timeout = 0x7f0b0006;
        public static final int datadroid_read_timeout = 0x7f0b0007;
        public static final int google_play_services_version = 0x7f0b000f;
    }
    public static final class layout {
        public static final int custom_notification = 0x7f03002c;
        public static final int layout_loader = 0x7f030072;
        public static final int layout_notification = 0x7f030076;
        public static final int view_switcher = 0x7f0300b9;
    }
    public static final class string {
        public static final int app_name = 0x7f060074;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f06010f;
        public static final int auth_google_play_services_client_google_display_name = 0x7f060110;
        public static final int check_version_url_nsapi = 0x7f060114;
        public static final int common_google_play_services_api_unavailable_text = 0x7f060013;
        public static final int common_google_play_services_enable_button = 0x7f060014;
        public static final int common_google_play_services_enable_text = 0x7f060015;
        public static final int common_google_play_services_enable_title = 0x7f060016;
        public static final int common_google_play_services_install_button = 0x7f060017;
        public static final int common_google_play_services_install_text_phone = 0x7f060018;
        public static final int common_google_play_services_install_text_tablet = 0x7f060019;
        public static final int common_google_play_services_install_title = 0x7f06001a;
        public static final int common_google_play_services_invalid_account_text = 0x7f06001b;
        public static final int common_google_play_services_invalid_account_title = 0x7f06001c;
        public static final int common_google_play_services_network_error_text = 0x7f06001d;
        public static final int common_google_play_services_network_error_title = 0x7f06001e;
        public static final int common_google_play_services_notification_ticker = 0x7f06001f;
        public static final int common_google_play_services_restricted_profile_text = 0x7f060020;
        public static final int common_google_play_services_restricted_profile_title = 0x7f060021;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f060022;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f060023;
        public static final int common_google_play_services_unknown_issue = 0x7f060024;
        public static final int common_google_play_services_unsupported_text = 0x7f060025;
        public static final int common_google_play_services_unsupported_title = 0x7f060026;
        public static final int common_google_play_services_update_button = 0x7f060027;
        public static final int common_google_play_services_update_text = 0x7f060028;
        public static final int common_google_play_services_update_title = 0x7f060029;
        public static final int common_google_play_services_updating_text = 0x7f06002a;
        public static final int common_google_play_services_updating_title = 0x7f06002b;
        public static final int common_google_play_services_wear_update_text = 0x7f06002c;
        public static final int common_open_on_phone = 0x7f06002d;
        public static final int common_signin_button_text = 0x7f06002e;
        public static final int common_signin_button_text_long = 0x7f06002f;
        public static final int gcm_register_url_nsapi = 0x7f060122;
        public static final int gcm_unregister_url_nsapi = 0x7f060124;
        public static final int gcm_update_tags_nsapi = 0x7f060125;
        public static final int notif_format = 0x7f0600a2;
        public static final int nsapi_client_id = 0x7f060142;
        public static final int nsapi_secret = 0x7f060143;
        public static final int ok = 0x7f0600a3;
        public static final int progress_loading = 0x7f0600ab;
        public static final int progress_no_results = 0x7f0600ac;
        public static final int timeagohelper_day = 0x7f0600d0;
        public static final int timeagohelper_days = 0x7f0600d1;
        public static final int timeagohelper_hour = 0x7f0600d2;
        public static final int timeagohelper_hours = 0x7f0600d3;
        public static final int timeagohelper_minute = 0x7f0600d4;
        public static final int timeagohelper_minutes = 0x7f0600d5;
        public static final int timeagohelper_month = 0x7f0600d6;
        public static final int timeagohelper_months = 0x7f0600d7;
        public static final int timeagohelper_prefix_order = 0x7f0600d8;
        public static final int timeagohelper_seconds = 0x7f0600d9;
        public static final int timeagohelper_suffixAgo = 0x7f0600da;
        public static final int timeagohelper_year = 0x7f0600db;
        public static final int timeagohelper_years = 0x7f0600dc;
        public static final int user_agent_app_name = 0x7f060155;
        public static final int version_can_update_dialog_message = 0x7f0600ed;
        public static final int version_dialog_cancel = 0x7f0600ee;
        public static final int version_market_not_found = 0x7f0600ef;
        public static final int version_must_update_dialog_message = 0x7f0600f0;
        public static final int version_update_dialog_telecharger = 0x7f0600f1;
        public static final int version_update_dialog_title = 0x7f0600f2;
    }
    public static final class style {

        public static final int NotificationText = 0x7f0a007f;

        public static final int NotificationTitle = 0x7f0a0080;

        public static final int NotificationTitleColor = 0x7f0a0081;

    }
    public static final class styleable {
        public static final int[] LoadingImageView = { 0x7f010081, 0x7f010082, 0x7f010083 };
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_circleCrop = 2;

        public static final int[] SignInButton = { 0x7f0100a7, 0x7f0100a8, 0x7f0100a9 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
