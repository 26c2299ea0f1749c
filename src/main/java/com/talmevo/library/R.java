package com.talmevo.library;

public final class R {
    public static final class attr {
        /**  color and width of a CircularImage border
         */
        public static final int border_color=0x7f010001;
        public static final int border_width=0x7f010000;
    }
    public static final class color {
        public static final int black_gray=0x7f050002;
        public static final int common_photo=0x7f050006;
        public static final int common_photo_text=0x7f050004;
        public static final int gray=0x7f050000;
        public static final int login_bg=0x7f050005;
        public static final int red=0x7f050003;
        public static final int white_gray=0x7f050001;
    }
    public static final class drawable {
        public static final int common_photo_pop=0x7f02000a;
        public static final int divider=0x7f02000c;
        public static final int ic_launcher=0x7f02001a;
        public static final int mylist_arrow=0x7f020032;
        public static final int selector_btn_cancel=0x7f020049;
        public static final int selector_btn_photo_camera=0x7f020053;
        public static final int selector_btn_photo_local=0x7f020054;
    }
    public static final class id {
        public static final int btn_photo_camera=0x7f0a0090;
        public static final int btn_photo_cancel=0x7f0a0092;
        public static final int btn_photo_local=0x7f0a0091;
        /**
         * 底部
         */
        public static final int img_list_footer_arrow=0x7f0a010a;
        /**
         * 头部
         */
        public static final int img_list_header_arrow=0x7f0a0111;
        /**
         * 底部
         */
        public static final int ll_list_footer=0x7f0a0107;
        /**
         * 头部
         */
        public static final int ll_list_header=0x7f0a010e;
        /**
         * 底部
         */
        public static final int pb_list_footer=0x7f0a010b;
        /**
         * 头部
         */
        public static final int pb_list_header=0x7f0a0112;
        /**
         * 底部
         */
        public static final int rl_list_footer_content=0x7f0a0106;
        /**
         * 头部
         */
        public static final int rl_list_header_content=0x7f0a010d;
        /**
         * 底部
         */
        public static final int text_list_footer_hint=0x7f0a0108;
        /**
         * 底部
         */
        public static final int text_list_footer_time=0x7f0a0109;
        /**
         * 头部
         */
        public static final int text_list_header_hint=0x7f0a010f;
        /**
         * 头部
         */
        public static final int text_list_header_time=0x7f0a0110;
        public static final int test_ll1=0x7f0a010c;
        public static final int test_ll2=0x7f0a0113;
    }
    public static final class layout {
        public static final int common_photo_pop=0x7f03001c;
        /**
         * 底部
         */
        public static final int list_mylist_footer=0x7f03002d;
        /**
         * 头部
         */
        public static final int list_mylist_header=0x7f03002e;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int common_camera=0x7f060007;
        public static final int common_cancel=0x7f060009;
        public static final int common_local=0x7f060008;
        public static final int text_is_loading=0x7f060006;
        public static final int text_list_footer_hint_normal=0x7f060005;
        public static final int text_list_header_hint_loading=0x7f060003;
        public static final int text_list_header_hint_normal=0x7f060001;
        public static final int text_list_header_hint_ready=0x7f060002;
        public static final int text_list_header_last_time=0x7f060004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
        public static final int CircularImage_border_color=0x00000001;
        public static final int CircularImage_border_width=0x00000000;
        public static final int[] CircularImage={ 0x7f010000 ,  0x7f010001 };;
    }
}
