package com.galvimex.signing;

public final class R {
    public static final class bool {
        /**
         * Should the library log information messages
         */
        public static final int datadroid_enable_logs=0x7f08000a;
    }
    public static final class id {
        public static final int loader_progress=0x7f0e000b;
        public static final int loader_text=0x7f0e018d;
        public static final int viewSwitcher=0x7f0e00c7;
    }
    public static final class integer {
        /**
         * Default connect timeout.
         */
        public static final int datadroid_connect_timeout=0x7f0b0006;
        /**
         * Default read timeout.
         */
        public static final int datadroid_read_timeout=0x7f0b0007;
    }
    public static final class layout {
        public static final int layout_loader=0x7f030072;
        public static final int view_switcher=0x7f0300b9;
    }
    public static final class string {
        public static final int nsapi_client_id=0x7f060142;
        /**
         * NSAPI secret.
         */
        public static final int nsapi_secret=0x7f060143;
        public static final int ok=0x7f0600a3;
        public static final int progress_loading=0x7f0600ab;
        public static final int progress_no_results=0x7f0600ac;
        public static final int timeagohelper_day=0x7f0600d0;
        public static final int timeagohelper_days=0x7f0600d1;
        public static final int timeagohelper_hour=0x7f0600d2;
        public static final int timeagohelper_hours=0x7f0600d3;
        public static final int timeagohelper_minute=0x7f0600d4;
        public static final int timeagohelper_minutes=0x7f0600d5;
        public static final int timeagohelper_month=0x7f0600d6;
        public static final int timeagohelper_months=0x7f0600d7;
        public static final int timeagohelper_prefix_order=0x7f0600d8;
        public static final int timeagohelper_seconds=0x7f0600d9;
        public static final int timeagohelper_suffixAgo=0x7f0600da;
        public static final int timeagohelper_year=0x7f0600db;
        public static final int timeagohelper_years=0x7f0600dc;
        public static final int user_agent_app_name=0x7f060155;
    }
}
