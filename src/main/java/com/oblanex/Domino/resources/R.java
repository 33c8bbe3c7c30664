package com.oblanex.Domino.resources;

/**
 * R.java
 */
public final class R {

    public static final class drawable {
        public static final int app_icon = 0x7f02005c;
        public static final int ic_stat_name = 0x7f02008e;
        public static final int aa_close = 0x7f020000;
        public static final int aa_facebook_icon = 0x7f020001;
        public static final int aa_game_logo = 0x7f020002;
        public static final int aa_ibexit = 0x7f020003;
        public static final int aa_ic_action_search = 0x7f020004;
        public static final int aa_ic_launcher = 0x7f020005;
        public static final int aa_push_toast = 0x7f020006;
        public static final int aa_webview_bar = 0x7f020007;
    }

    public static final class layout {
        public static final int activity_main = 0x7f03001c;
        public static final int crop_selector = 0x7f030022;
        public static final int aa_uniweb_main = 0x7f030000;
    }

    public static final class menu {
        public static final int activity_main = 0x7f0d0000;
    }

    public static final class id {
        public static final int check_license_button = 0x7f0b004b;
        public static final int status_text = 0x7f0b004a;
        public static final int menu_settings = 0x7f0b00a1;

        public static final int tv_name = 0x7f0b008b;
        public static final int iv_icon = 0x7f0b008a;

    }

    public static final class string {
        public static final int application_error = 0x7f06004d;
        public static final int buy_button = 0x7f06004e;
        public static final int check_license = 0x7f06004f;
        public static final int checking_license = 0x7f060050;
        public static final int hello_world = 0x7f060059;
        public static final int allow = 0x7f06004b;
        public static final int app_name = 0x7f06004c;
        public static final int dont_allow = 0x7f060052;
        public static final int menu_settings = 0x7f06005a;
        public static final int quit_button = 0x7f06005c;
        public static final int retry_button = 0x7f06005d;
        public static final int title_activity_main = 0x7f06005e;
        public static final int unlicensed_dialog_body = 0x7f06005f;
        public static final int unlicensed_dialog_retry_body = 0x7f060060;
        public static final int unlicensed_dialog_title = 0x7f060061;

        public static final int default_web_client_id = 0x7f060051;
        public static final int google_api_key = 0x7f060055;
        public static final int google_crash_reporting_api_key = 0x7f060057;
        public static final int firebase_database_url = 0x7f060053;
        public static final int gcm_defaultSenderId = 0x7f060054;
        public static final int google_storage_bucket = 0x7f060058;
        public static final int google_app_id = 0x7f060056;


    }



    public static final class xml {
        public static final int provider_paths = 0x7f050000;
    }
}
