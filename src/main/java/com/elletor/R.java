package com.elletor;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int rotate=0x7f040000;
    }
    public static final class drawable {
        public static final int default_image=0x7f02001f;
        public static final int ic_action_search=0x7f020022;
        public static final int ic_launcher=0x7f020023;
        public static final int parental_advisory=0x7f020032;
        public static final int refreshable_listview_arrow=0x7f020034;
    }
    public static final class id {
        public static final int imageView=0x7f05004b;
        public static final int menu_settings=0x7f05004e;
        public static final int refreshable_list_arrow=0x7f050048;
        public static final int refreshable_list_header=0x7f050047;
        public static final int refreshable_list_progress=0x7f050049;
        public static final int refreshable_list_text=0x7f05004a;
        public static final int textView=0x7f05004c;
    }
    public static final class layout {
        public static final int refreshable_list_header=0x7f030010;
        public static final int simple_list=0x7f030011;
    }
    public static final class menu {
        public static final int activity_main=0x7f0d0000;
    }
    public static final class string {
        public static final int enjoy=0x7f0b0007;
        public static final int error_during_saving=0x7f0b000d;
        public static final int image_saved=0x7f0b000c;
        public static final int later=0x7f0b000a;
        public static final int loading=0x7f0b0003;
        public static final int menu_settings=0x7f0b0000;
        public static final int never=0x7f0b000b;
        public static final int please_rate=0x7f0b0008;
        public static final int please_wait=0x7f0b0002;
        public static final int pull_down=0x7f0b0004;
        public static final int rate=0x7f0b0006;
        public static final int rate_now=0x7f0b0009;
        public static final int release=0x7f0b0005;
        public static final int title_activity_main=0x7f0b0001;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a0005;
    }
}
