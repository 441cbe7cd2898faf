package com.galvimex.sofialyslib;

public final class R {
    public static final class bool {
        public static final int disable_ads=0x7f080014;
    }
    public static final class color {
        public static final int ads_background_color=0x7f0d0008;
    }
    public static final class dimen {
        public static final int ad_banner_height=0x7f090085;
    }
    public static final class drawable {
        public static final int close=0x7f0200d8;
        public static final int downarrow=0x7f02012f;
        public static final int uparrow=0x7f0201f8;
    }
    public static final class id {
        public static final int adview=0x7f0e00df;
        public static final int loader_progress=0x7f0e000b;
        public static final int pub=0x7f0e01d3;
    }
    public static final class layout {
        public static final int fgt_pub=0x7f030041;
        public static final int fgt_pub_tablet_medium_banner=0x7f030042;
        public static final int norvenex_fragment=0x7f0300af;
        public static final int norvenex_fragment_tablet_medium_banner=0x7f0300b0;
        public static final int view_intertitiel=0x7f0300b7;
    }
    public static final class string {
        public static final int app_name=0x7f060074;
        /**
         * AD id for phones
         */
        public static final int norvenex_phone_ad_id=0x7f06014e;
        /**
         * NORVENEX ads server URL
         */
        public static final int norvenex_phone_ad_server=0x7f06014f;
        /**
         * NORVENEX splash
         */
        public static final int norvenex_splash_al_id=0x7f060150;
        /**
         * NORVENEX tablet splash
         */
        public static final int norvenex_splash_al_id_tablet=0x7f060151;
        /**
         * AD id for tablets
         */
        public static final int norvenex_tablet_ad_id=0x7f060152;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0086;
        public static final int AppTheme=0x7f0a0030;
    }
}
