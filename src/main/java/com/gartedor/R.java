package com.gartedor;

public final class R {
    public static final class anim {
        public static final int umeng_socialize_fade_in=0x7f040000;
        public static final int umeng_socialize_fade_out=0x7f040001;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f040002;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f040003;
    }
    public static final class array {
        public static final int UMageList=0x7f050001;
        public static final int UMgenderList=0x7f050002;
        public static final int menu_list=0x7f050000;
    }
    public static final class attr {
        public static final int aspectRatio=0x7f010001;
        public static final int bookCover=0x7f010004;
        public static final int defaultBCover=0x7f010005;
        public static final int porterduffMode=0x7f010000;
        /**  设置进度 
         */
        public static final int progress=0x7f010002;
        /**  在setProgress时的特效颜色 
         */
        public static final int shaderColor=0x7f010003;
    }
    public static final class color {
        /**  设置滚动条背景色 
         */
        public static final int bar=0x7f060001;
        /**  设置笔的颜色 
         */
        public static final int canvas=0x7f060000;
        public static final int color_selector_main_tab_btn_text=0x7f060005;
        public static final int color_selector_tab_text=0x7f060006;
        public static final int title_color=0x7f060007;
        public static final int umeng_socialize_color_group=0x7f060004;
        public static final int umeng_socialize_comments_bg=0x7f060003;
        public static final int white=0x7f060002;
    }
    public static final class dimen {
        /**  QuickAlphabeticBar的宽
                 */
        public static final int alphabet_size=0x7f070004;
        public static final int umeng_socialize_pad_window_height=0x7f070005;
        public static final int umeng_socialize_pad_window_width=0x7f070006;
        public static final int weibosdk_dialog_bottom_margin=0x7f070003;
        public static final int weibosdk_dialog_left_margin=0x7f070000;
        public static final int weibosdk_dialog_right_margin=0x7f070002;
        public static final int weibosdk_dialog_top_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int about_field_background=0x7f020000;
        public static final int apply=0x7f020001;
        public static final int apply_field_background=0x7f020002;
        public static final int apply_field_check=0x7f020003;
        public static final int arrow=0x7f020004;
        public static final int back=0x7f020005;
        public static final int back_pressed=0x7f020006;
        public static final int back_to_main=0x7f020007;
        public static final int battery=0x7f020008;
        public static final int battery_no=0x7f020009;
        public static final int bg_book_title=0x7f02000a;
        public static final int bg_comment_edit_panel=0x7f02000b;
        public static final int bg_main_tab_bar=0x7f02000c;
        public static final int bg_main_tab_btn=0x7f02000d;
        public static final int bg_main_tab_btn_checked=0x7f02000e;
        public static final int bg_main_tab_btn_l=0x7f02000f;
        public static final int bg_main_tab_btn_r=0x7f020010;
        public static final int bg_main_tab_top=0x7f020011;
        public static final int bg_main_title=0x7f020012;
        public static final int bg_main_title_bar=0x7f020013;
        public static final int bg_main_title_bar_l=0x7f020014;
        public static final int bg_main_title_bar_m=0x7f020015;
        public static final int bg_main_title_bar_r=0x7f020016;
        public static final int bg_menu_function=0x7f020017;
        public static final int bg_menu_layout=0x7f020018;
        public static final int bg_menu_layout_title=0x7f020019;
        public static final int bg_menu_list_item_nomal=0x7f02001a;
        public static final int bg_menu_list_item_pressed=0x7f02001b;
        public static final int bg_read_history_list=0x7f02001c;
        public static final int bg_read_history_list_pressed=0x7f02001d;
        public static final int bg_subscribe_title=0x7f02001e;
        public static final int bkg_switch=0x7f02001f;
        public static final int book_backgroud=0x7f020020;
        public static final int book_bg=0x7f020021;
        public static final int book_default=0x7f020022;
        public static final int bookmark=0x7f020023;
        public static final int bookmark_pressed=0x7f020024;
        public static final int bottom_bar=0x7f020025;
        public static final int bottombg=0x7f020026;
        public static final int btn_download_all=0x7f020027;
        public static final int btn_download_all_pressed=0x7f020028;
        public static final int btn_slip=0x7f020029;
        public static final int busy=0x7f02002a;
        public static final int button_shape=0x7f02002b;
        public static final int cancel=0x7f02002c;
        public static final int comment=0x7f02002d;
        public static final int comment_cancel=0x7f02002e;
        public static final int comment_edit=0x7f02002f;
        public static final int comment_pressed=0x7f020030;
        public static final int comment_send=0x7f020031;
        public static final int darkdenim3=0x7f020032;
        public static final int edit_panel_background=0x7f020033;
        public static final int global_network_school=0x7f020034;
        public static final int ic_arrow_left=0x7f020035;
        public static final int ic_arrow_right=0x7f020036;
        public static final int ic_cancel=0x7f020037;
        public static final int ic_hl_link=0x7f020038;
        public static final int ic_launcher=0x7f020039;
        public static final int ic_link=0x7f02003a;
        public static final int ic_list=0x7f02003b;
        public static final int ic_magnifying_glass=0x7f02003c;
        public static final int ic_nolink=0x7f02003d;
        public static final int light=0x7f02003e;
        public static final int light_pressed=0x7f02003f;
        public static final int linearlayout_shape=0x7f020040;
        public static final int list_background=0x7f020041;
        public static final int lock=0x7f020042;
        public static final int lock_pressed=0x7f020043;
        public static final int main_list_divider=0x7f020044;
        public static final int main_title_bar=0x7f020045;
        public static final int menu_about=0x7f020046;
        public static final int menu_bind_weibo=0x7f020047;
        public static final int menu_download_clean=0x7f020048;
        public static final int menu_function=0x7f020049;
        public static final int menu_function_pressed=0x7f02004a;
        public static final int menu_layout_background=0x7f02004b;
        public static final int menu_list_divider=0x7f02004c;
        public static final int menu_more_app=0x7f02004d;
        public static final int menu_read_history=0x7f02004e;
        public static final int menu_settings=0x7f02004f;
        public static final int menu_title_background=0x7f020050;
        public static final int page_num=0x7f020051;
        public static final int pause=0x7f020052;
        public static final int radio_background=0x7f020053;
        public static final int read_history_list_divider=0x7f020054;
        public static final int remove=0x7f020055;
        public static final int repeat_subscribe_title=0x7f020056;
        public static final int selector_bg_main_tab_btn_l=0x7f020057;
        public static final int selector_bg_main_tab_btn_r=0x7f020058;
        public static final int selector_bg_read_history_list=0x7f020059;
        public static final int selector_btn_download_all=0x7f02005a;
        public static final int selector_button_light=0x7f02005b;
        public static final int selector_button_lock=0x7f02005c;
        public static final int selector_button_share=0x7f02005d;
        public static final int selector_button_unlock=0x7f02005e;
        public static final int selector_main_function_btn=0x7f02005f;
        public static final int selector_menu_list_item=0x7f020060;
        public static final int selector_subscribe_back_btn=0x7f020061;
        public static final int selector_tab_label_background=0x7f020062;
        public static final int selector_title_back_btn=0x7f020063;
        public static final int selector_title_back_to_main_btn=0x7f020064;
        public static final int selector_title_bookmark=0x7f020065;
        public static final int selector_title_comment=0x7f020066;
        public static final int settings_divide_line=0x7f020067;
        public static final int shape_edittext=0x7f020068;
        public static final int share=0x7f020069;
        public static final int share_pressed=0x7f02006a;
        public static final int slidebar=0x7f02006b;
        public static final int slider=0x7f02006c;
        public static final int start=0x7f02006d;
        public static final int start_bg=0x7f02006e;
        public static final int start_logo=0x7f02006f;
        public static final int start_page=0x7f020070;
        public static final int start_title=0x7f020071;
        public static final int submit=0x7f020072;
        public static final int subscribe_back=0x7f020073;
        public static final int subscribe_back_pressed=0x7f020074;
        public static final int subscribe_list_background=0x7f020075;
        public static final int subscribe_title_background=0x7f020076;
        public static final int tab_background=0x7f020077;
        public static final int tab_label_background=0x7f020078;
        public static final int tab_under_line=0x7f020079;
        public static final int tiled_background=0x7f02007a;
        public static final int transparent=0x7f020105;
        public static final int umeng_common_gradient_green=0x7f02007b;
        public static final int umeng_common_gradient_orange=0x7f02007c;
        public static final int umeng_common_gradient_red=0x7f02007d;
        public static final int umeng_fb_bar_bg=0x7f02007e;
        public static final int umeng_fb_blank_selector=0x7f02007f;
        public static final int umeng_fb_bottom_banner=0x7f020080;
        public static final int umeng_fb_dev_bubble=0x7f020081;
        public static final int umeng_fb_gradient_green=0x7f020082;
        public static final int umeng_fb_gradient_orange=0x7f020083;
        public static final int umeng_fb_gray_frame=0x7f020084;
        public static final int umeng_fb_list_item=0x7f020085;
        public static final int umeng_fb_list_item_pressed=0x7f020086;
        public static final int umeng_fb_list_item_selector=0x7f020087;
        public static final int umeng_fb_point_new=0x7f020088;
        public static final int umeng_fb_point_normal=0x7f020089;
        public static final int umeng_fb_see_list_normal=0x7f02008a;
        public static final int umeng_fb_see_list_pressed=0x7f02008b;
        public static final int umeng_fb_see_list_selector=0x7f02008c;
        public static final int umeng_fb_statusbar_icon=0x7f02008d;
        public static final int umeng_fb_submit_selector=0x7f02008e;
        public static final int umeng_fb_top_banner=0x7f02008f;
        public static final int umeng_fb_user_bubble=0x7f020090;
        public static final int umeng_fb_write_normal=0x7f020091;
        public static final int umeng_fb_write_pressed=0x7f020092;
        public static final int umeng_fb_write_selector=0x7f020093;
        public static final int umeng_socialize_action_item_bg=0x7f020094;
        public static final int umeng_socialize_action_like=0x7f020095;
        public static final int umeng_socialize_action_personal_icon=0x7f020096;
        public static final int umeng_socialize_action_personal_normal=0x7f020097;
        public static final int umeng_socialize_action_personal_selected=0x7f020098;
        public static final int umeng_socialize_action_share_icon=0x7f020099;
        public static final int umeng_socialize_action_share_normal=0x7f02009a;
        public static final int umeng_socialize_action_share_selected=0x7f02009b;
        public static final int umeng_socialize_action_unlike=0x7f02009c;
        public static final int umeng_socialize_actionbar_bg=0x7f02009d;
        public static final int umeng_socialize_at_button=0x7f02009e;
        public static final int umeng_socialize_at_label_bg=0x7f02009f;
        public static final int umeng_socialize_at_normal=0x7f0200a0;
        public static final int umeng_socialize_at_search_bg=0x7f0200a1;
        public static final int umeng_socialize_at_selected=0x7f0200a2;
        public static final int umeng_socialize_bind_bg=0x7f0200a3;
        public static final int umeng_socialize_bind_bt=0x7f0200a4;
        public static final int umeng_socialize_bind_select_bg=0x7f0200a5;
        public static final int umeng_socialize_button_blue=0x7f0200a6;
        public static final int umeng_socialize_button_grey=0x7f0200a7;
        public static final int umeng_socialize_button_grey_blue=0x7f0200a8;
        public static final int umeng_socialize_button_red=0x7f0200a9;
        public static final int umeng_socialize_button_red_blue=0x7f0200aa;
        public static final int umeng_socialize_button_white=0x7f0200ab;
        public static final int umeng_socialize_button_white_blue=0x7f0200ac;
        public static final int umeng_socialize_checked=0x7f0200ad;
        public static final int umeng_socialize_comment_bg=0x7f0200ae;
        public static final int umeng_socialize_comment_icon=0x7f0200af;
        public static final int umeng_socialize_comment_item_bg_shape=0x7f0200b0;
        public static final int umeng_socialize_comment_normal=0x7f0200b1;
        public static final int umeng_socialize_comment_selected=0x7f0200b2;
        public static final int umeng_socialize_commnet_header_bg=0x7f0200b3;
        public static final int umeng_socialize_default_avatar=0x7f0200b4;
        public static final int umeng_socialize_divider_line=0x7f0200b5;
        public static final int umeng_socialize_douban_off=0x7f0200b6;
        public static final int umeng_socialize_douban_on=0x7f0200b7;
        public static final int umeng_socialize_facebook=0x7f0200b8;
        public static final int umeng_socialize_fetch_image=0x7f0200b9;
        public static final int umeng_socialize_fetch_image_disabled=0x7f0200ba;
        public static final int umeng_socialize_fetch_location=0x7f0200bb;
        public static final int umeng_socialize_fetch_location_disabled=0x7f0200bc;
        public static final int umeng_socialize_gmail=0x7f0200bd;
        public static final int umeng_socialize_google=0x7f0200be;
        public static final int umeng_socialize_input_bar=0x7f0200bf;
        public static final int umeng_socialize_light_bar_bg=0x7f0200c0;
        public static final int umeng_socialize_light_bar_bg_pad=0x7f0200c1;
        public static final int umeng_socialize_location_grey=0x7f0200c2;
        public static final int umeng_socialize_location_ic=0x7f0200c3;
        public static final int umeng_socialize_location_mark=0x7f0200c4;
        public static final int umeng_socialize_location_off=0x7f0200c5;
        public static final int umeng_socialize_location_on=0x7f0200c6;
        public static final int umeng_socialize_nav_bar_bg=0x7f0200c7;
        public static final int umeng_socialize_nav_bar_bg_pad=0x7f0200c8;
        public static final int umeng_socialize_oauth_check=0x7f0200c9;
        public static final int umeng_socialize_oauth_check_off=0x7f0200ca;
        public static final int umeng_socialize_oauth_check_on=0x7f0200cb;
        public static final int umeng_socialize_pulltorefresh_arrow=0x7f0200cc;
        public static final int umeng_socialize_pv=0x7f0200cd;
        public static final int umeng_socialize_qq_login=0x7f0200ce;
        public static final int umeng_socialize_qzone_off=0x7f0200cf;
        public static final int umeng_socialize_qzone_on=0x7f0200d0;
        public static final int umeng_socialize_renren_off=0x7f0200d1;
        public static final int umeng_socialize_renren_on=0x7f0200d2;
        public static final int umeng_socialize_search_icon=0x7f0200d3;
        public static final int umeng_socialize_shape_bt=0x7f0200d4;
        public static final int umeng_socialize_shape_cyan=0x7f0200d5;
        public static final int umeng_socialize_shape_hollow_grey=0x7f0200d6;
        public static final int umeng_socialize_shape_red=0x7f0200d7;
        public static final int umeng_socialize_shape_solid_black=0x7f0200d8;
        public static final int umeng_socialize_shape_solid_grey=0x7f0200d9;
        public static final int umeng_socialize_shape_yellow=0x7f0200da;
        public static final int umeng_socialize_share_music=0x7f0200db;
        public static final int umeng_socialize_share_pic=0x7f0200dc;
        public static final int umeng_socialize_share_to_button=0x7f0200dd;
        public static final int umeng_socialize_share_transparent_corner=0x7f0200de;
        public static final int umeng_socialize_share_video=0x7f0200df;
        public static final int umeng_socialize_sidebar_normal=0x7f0200e0;
        public static final int umeng_socialize_sidebar_selected=0x7f0200e1;
        public static final int umeng_socialize_sidebar_selector=0x7f0200e2;
        public static final int umeng_socialize_sina_off=0x7f0200e3;
        public static final int umeng_socialize_sina_on=0x7f0200e4;
        public static final int umeng_socialize_slate_bg=0x7f0200e5;
        public static final int umeng_socialize_sms=0x7f0200e6;
        public static final int umeng_socialize_switchbutton_bottom=0x7f0200e7;
        public static final int umeng_socialize_switchbutton_btn_pressed=0x7f0200e8;
        public static final int umeng_socialize_switchbutton_btn_unpressed=0x7f0200e9;
        public static final int umeng_socialize_switchbutton_frame=0x7f0200ea;
        public static final int umeng_socialize_switchbutton_mask=0x7f0200eb;
        public static final int umeng_socialize_title_back_bt=0x7f0200ec;
        public static final int umeng_socialize_title_back_bt_normal=0x7f0200ed;
        public static final int umeng_socialize_title_back_bt_selected=0x7f0200ee;
        public static final int umeng_socialize_title_right_bt=0x7f0200ef;
        public static final int umeng_socialize_title_right_bt_normal=0x7f0200f0;
        public static final int umeng_socialize_title_right_bt_selected=0x7f0200f1;
        public static final int umeng_socialize_title_tab_button_left=0x7f0200f2;
        public static final int umeng_socialize_title_tab_button_right=0x7f0200f3;
        public static final int umeng_socialize_title_tab_left_normal=0x7f0200f4;
        public static final int umeng_socialize_title_tab_left_pressed=0x7f0200f5;
        public static final int umeng_socialize_title_tab_right_normal=0x7f0200f6;
        public static final int umeng_socialize_title_tab_right_pressed=0x7f0200f7;
        public static final int umeng_socialize_twitter=0x7f0200f8;
        public static final int umeng_socialize_tx_off=0x7f0200f9;
        public static final int umeng_socialize_tx_on=0x7f0200fa;
        public static final int umeng_socialize_ucenter_hbg=0x7f0200fb;
        public static final int umeng_socialize_window_shadow_pad=0x7f0200fc;
        public static final int umeng_socialize_x_button=0x7f0200fd;
        public static final int unlock=0x7f0200fe;
        public static final int unlock_pressed=0x7f0200ff;
        public static final int weibo_renren=0x7f020100;
        public static final int weibo_sina=0x7f020101;
        public static final int weibo_tencent=0x7f020102;
        public static final int weibolist_bg=0x7f020103;
        public static final int weibosdk_dialog_bg=0x7f020104;
    }
    public static final class id {
        public static final int book=0x7f0b0017;
        public static final int book1=0x7f0b003f;
        public static final int book2=0x7f0b0040;
        public static final int book3=0x7f0b0041;
        public static final int book4=0x7f0b0043;
        public static final int book5=0x7f0b0044;
        public static final int book6=0x7f0b0045;
        public static final int book_name=0x7f0b0037;
        public static final int books1=0x7f0b003e;
        public static final int books2=0x7f0b0042;
        public static final int bt_close_menu=0x7f0b004f;
        public static final int btnSend=0x7f0b005b;
        public static final int buttonBookMark=0x7f0b0038;
        public static final int buttonComment=0x7f0b0039;
        public static final int buttonDownloadAll=0x7f0b003d;
        public static final int buttonLight=0x7f0b0024;
        public static final int buttonLock=0x7f0b0025;
        public static final int buttonShare=0x7f0b0023;
        public static final int buttonSubmit=0x7f0b0011;
        public static final int button_RemoveCancel=0x7f0b0049;
        public static final int button_back=0x7f0b0001;
        public static final int button_function=0x7f0b0048;
        public static final int comment_edit_panel=0x7f0b0026;
        public static final int editTextComment=0x7f0b0022;
        public static final int editTextCommentContent=0x7f0b0029;
        public static final int editTextEmail=0x7f0b000e;
        public static final int editTextName=0x7f0b000b;
        public static final int editTextPhone=0x7f0b000c;
        public static final int et=0x7f0b005a;
        public static final int gridView1=0x7f0b003a;
        public static final int grid_single_hearing=0x7f0b002b;
        public static final int grid_single_reading=0x7f0b002d;
        public static final int grid_single_speaking=0x7f0b002c;
        public static final int grid_single_writting=0x7f0b002e;
        public static final int header=0x7f0b00bf;
        public static final int heigherButtons=0x7f0b001a;
        public static final int imageButtonApply=0x7f0b0020;
        public static final int imageView1=0x7f0b0064;
        public static final int imageView2=0x7f0b0065;
        public static final int imageViewAppIcon=0x7f0b0054;
        public static final int imageViewArrow=0x7f0b0058;
        public static final int imageViewCancel=0x7f0b0027;
        public static final int imageViewCheck=0x7f0b0012;
        public static final int imageViewFace=0x7f0b0014;
        public static final int imageViewMenu=0x7f0b0051;
        public static final int imageViewRemove=0x7f0b0019;
        public static final int imageViewSend=0x7f0b0028;
        public static final int img=0x7f0b0101;
        public static final int item_book_name=0x7f0b0016;
        public static final int item_btn_state=0x7f0b0015;
        public static final int layout_top=0x7f0b0000;
        public static final int linearLayoutTitle=0x7f0b003b;
        public static final int listView=0x7f0b00a0;
        public static final int listViewApps=0x7f0b0053;
        public static final int listViewCourse=0x7f0b000f;
        public static final int listViewSubscribeCourse=0x7f0b0066;
        public static final int list_all=0x7f0b002a;
        public static final int list_read_history=0x7f0b0057;
        public static final int loading=0x7f0b002f;
        public static final int loading_more=0x7f0b0030;
        public static final int lowerButtons=0x7f0b001b;
        public static final int lowerButtonsX=0x7f0b0021;
        public static final int menu_function=0x7f0b0050;
        public static final int menu_list=0x7f0b004d;
        public static final int menu_settings=0x7f0b0102;
        public static final int menu_title_bar=0x7f0b004e;
        public static final int page=0x7f0b0056;
        public static final int pageNumber=0x7f0b001c;
        public static final int pageSlider=0x7f0b001d;
        public static final int progressBar=0x7f0b0010;
        public static final int progressBar_load_more=0x7f0b0046;
        public static final int progress_bar_parent=0x7f0b00ce;
        public static final int pull_to_refresh_image=0x7f0b00e6;
        public static final int pull_to_refresh_progress=0x7f0b00e5;
        public static final int pull_to_refresh_text=0x7f0b00e7;
        public static final int pull_to_refresh_updated_at=0x7f0b00e8;
        public static final int radioButton_all=0x7f0b0032;
        public static final int radioButton_hearing=0x7f0b0033;
        public static final int radioButton_reading=0x7f0b0035;
        public static final int radioButton_speaking=0x7f0b0034;
        public static final int radioButton_writting=0x7f0b0036;
        public static final int radioGroup_titleBar=0x7f0b0031;
        public static final int radio_huigu=0x7f0b004b;
        public static final int radio_yuce=0x7f0b004c;
        public static final int radiogroup=0x7f0b004a;
        public static final int search_text=0x7f0b009f;
        public static final int section=0x7f0b009c;
        public static final int seekBarSetBrightness=0x7f0b001f;
        public static final int slideBar=0x7f0b00a1;
        public static final int umeng_common_appIcon=0x7f0b0068;
        public static final int textView1=0x7f0b0003;
        public static final int textView2=0x7f0b0004;
        public static final int textView3=0x7f0b000d;
        public static final int textView4=0x7f0b0006;
        public static final int textView5=0x7f0b0007;
        public static final int textView6=0x7f0b0008;
        public static final int textView7=0x7f0b0009;
        public static final int textView8=0x7f0b000a;
        public static final int textViewAllUpdate=0x7f0b0060;
        public static final int textViewAppName=0x7f0b0055;
        public static final int textViewBookName=0x7f0b0018;
        public static final int textViewCourseName=0x7f0b0013;
        public static final int textViewDownloadNetwork=0x7f0b005e;
        public static final int textViewMenu=0x7f0b0052;
        public static final int textViewPacketName=0x7f0b003c;
        public static final int textViewScreenSleep=0x7f0b005c;
        public static final int textViewSelectUpdate=0x7f0b0062;
        public static final int textViewSetBrightness=0x7f0b001e;
        public static final int textViewTip=0x7f0b0059;
        public static final int textViewVersion=0x7f0b0005;
        public static final int textView_load_more=0x7f0b0047;
        public static final int title=0x7f0b0002;
        public static final int toggleButtonAllUpdate=0x7f0b0061;
        public static final int toggleButtonDownloadNetwork=0x7f0b005f;
        public static final int toggleButtonScreenSleep=0x7f0b005d;
        public static final int toggleButtonSelectUpdate=0x7f0b0063;
        public static final int umeng_common_app=0x7f0b0067;
        public static final int umeng_common_description=0x7f0b006f;
        public static final int umeng_common_notification=0x7f0b006d;
        public static final int umeng_common_notification_controller=0x7f0b006a;
        public static final int umeng_common_progress_bar=0x7f0b0070;
        public static final int umeng_common_progress_text=0x7f0b0069;
        public static final int umeng_common_rich_notification_cancel=0x7f0b006c;
        public static final int umeng_common_rich_notification_continue=0x7f0b006b;
        public static final int umeng_common_title=0x7f0b006e;
        public static final int umeng_fb_age_spinner=0x7f0b0088;
        public static final int umeng_fb_atomLinearLayout=0x7f0b0071;
        public static final int umeng_fb_atom_left_margin=0x7f0b0072;
        public static final int umeng_fb_atom_right_margin=0x7f0b0076;
        public static final int umeng_fb_atomtxt=0x7f0b0074;
        public static final int umeng_fb_bottom_sub=0x7f0b0078;
        public static final int umeng_fb_btnSendFb=0x7f0b007a;
        public static final int umeng_fb_bubble=0x7f0b0073;
        public static final int umeng_fb_content=0x7f0b0087;
        public static final int umeng_fb_conversation_title=0x7f0b0077;
        public static final int umeng_fb_dev_reply=0x7f0b007e;
        public static final int umeng_fb_editTxtFb=0x7f0b0079;
        public static final int umeng_fb_exitBtn=0x7f0b0082;
        public static final int umeng_fb_feedbackpreview=0x7f0b007d;
        public static final int umeng_fb_gender_spinner=0x7f0b0089;
        public static final int umeng_fb_goback_btn=0x7f0b0085;
        public static final int umeng_fb_imgBtn_submitFb=0x7f0b007b;
        public static final int umeng_fb_new_dev_reply_box=0x7f0b0081;
        public static final int umeng_fb_new_reply_alert_title=0x7f0b0080;
        public static final int umeng_fb_new_reply_notifier=0x7f0b007c;
        public static final int umeng_fb_rootId=0x7f0b0084;
        public static final int umeng_fb_see_detail_btn=0x7f0b0083;
        public static final int umeng_fb_see_list_btn=0x7f0b0086;
        public static final int umeng_fb_stateOrTime=0x7f0b0075;
        public static final int umeng_fb_state_or_date=0x7f0b007f;
        public static final int umeng_fb_submit=0x7f0b008a;
        public static final int umeng_socialize_action_comment_im=0x7f0b008d;
        public static final int umeng_socialize_action_comment_tv=0x7f0b008e;
        public static final int umeng_socialize_action_like_tv=0x7f0b0092;
        public static final int umeng_socialize_action_pv_im=0x7f0b009a;
        public static final int umeng_socialize_action_pv_tv=0x7f0b009b;
        public static final int umeng_socialize_action_share_im=0x7f0b0095;
        public static final int umeng_socialize_action_share_tv=0x7f0b0096;
        public static final int umeng_socialize_action_user_center_im=0x7f0b0098;
        public static final int umeng_socialize_action_user_center_tv=0x7f0b0099;
        public static final int umeng_socialize_alert_body=0x7f0b00a4;
        public static final int umeng_socialize_alert_button=0x7f0b00a6;
        public static final int umeng_socialize_alert_footer=0x7f0b00a5;
        public static final int umeng_socialize_avatar_imv=0x7f0b009d;
        public static final int umeng_socialize_bind_cancel=0x7f0b00ad;
        public static final int umeng_socialize_bind_douban=0x7f0b00ab;
        public static final int umeng_socialize_bind_no_tip=0x7f0b00ac;
        public static final int umeng_socialize_bind_qzone=0x7f0b00a7;
        public static final int umeng_socialize_bind_renren=0x7f0b00aa;
        public static final int umeng_socialize_bind_sina=0x7f0b00a9;
        public static final int umeng_socialize_bind_tel=0x7f0b00a8;
        public static final int umeng_socialize_comment_avatar=0x7f0b00b0;
        public static final int umeng_socialize_comment_bt=0x7f0b008c;
        public static final int umeng_socialize_comment_item=0x7f0b00ae;
        public static final int umeng_socialize_comment_item_content=0x7f0b00b2;
        public static final int umeng_socialize_comment_item_has_location=0x7f0b00b3;
        public static final int umeng_socialize_comment_item_name=0x7f0b00b1;
        public static final int umeng_socialize_comment_item_profile_gp=0x7f0b00af;
        public static final int umeng_socialize_comment_item_time=0x7f0b00b4;
        public static final int umeng_socialize_comment_list=0x7f0b00bd;
        public static final int umeng_socialize_comment_list_progress=0x7f0b00be;
        public static final int umeng_socialize_comment_more_root=0x7f0b00b8;
        public static final int umeng_socialize_comment_write=0x7f0b00bc;
        public static final int umeng_socialize_content=0x7f0b00b9;
        public static final int umeng_socialize_divider=0x7f0b0100;
        public static final int umeng_socialize_first_area=0x7f0b00c3;
        public static final int umeng_socialize_first_area_title=0x7f0b00c2;
        public static final int umeng_socialize_follow=0x7f0b00cb;
        public static final int umeng_socialize_follow_check=0x7f0b00cc;
        public static final int umeng_socialize_full_alert_dialog_divider=0x7f0b00c9;
        public static final int umeng_socialize_full_alert_dialog_item_icon=0x7f0b00c6;
        public static final int umeng_socialize_full_alert_dialog_item_status=0x7f0b00c8;
        public static final int umeng_socialize_full_alert_dialog_item_text=0x7f0b00c7;
        public static final int umeng_socialize_funcation_area=0x7f0b008b;
        public static final int umeng_socialize_ic=0x7f0b00f3;
        public static final int umeng_socialize_icon=0x7f0b00fd;
        public static final int umeng_socialize_info=0x7f0b00b7;
        public static final int umeng_socialize_like_bt=0x7f0b008f;
        public static final int umeng_socialize_like_bt_progress=0x7f0b0093;
        public static final int umeng_socialize_like_bt_show=0x7f0b0090;
        public static final int umeng_socialize_like_icon=0x7f0b0091;
        public static final int umeng_socialize_load_error=0x7f0b00fc;
        public static final int umeng_socialize_location_ic=0x7f0b00d4;
        public static final int umeng_socialize_location_progressbar=0x7f0b00d5;
        public static final int umeng_socialize_loginAddr=0x7f0b00f8;
        public static final int umeng_socialize_loginButton=0x7f0b00f7;
        public static final int umeng_socialize_loginNm=0x7f0b00f5;
        public static final int umeng_socialize_login_switch=0x7f0b00f6;
        public static final int umeng_socialize_map=0x7f0b00b5;
        public static final int umeng_socialize_map_invisable=0x7f0b00b6;
        public static final int umeng_socialize_msg=0x7f0b00fe;
        public static final int umeng_socialize_pb=0x7f0b00bb;
        public static final int umeng_socialize_post_comment_bottom_area=0x7f0b00d0;
        public static final int umeng_socialize_post_comment_edittext=0x7f0b00d7;
        public static final int umeng_socialize_post_comment_fetch_img=0x7f0b00d1;
        public static final int umeng_socialize_post_comment_location=0x7f0b00d2;
        public static final int umeng_socialize_post_comment_previewImg=0x7f0b00d3;
        public static final int umeng_socialize_post_comment_titlebar=0x7f0b00cf;
        public static final int umeng_socialize_post_cws_ic=0x7f0b00d8;
        public static final int umeng_socialize_post_cws_selected=0x7f0b00d9;
        public static final int umeng_socialize_post_fetch_image=0x7f0b00dd;
        public static final int umeng_socialize_post_ws_area=0x7f0b00d6;
        public static final int umeng_socialize_progress=0x7f0b00a2;
        public static final int umeng_socialize_second_area=0x7f0b00c5;
        public static final int umeng_socialize_second_area_title=0x7f0b00c4;
        public static final int umeng_socialize_share_area=0x7f0b00f9;
        public static final int umeng_socialize_share_at=0x7f0b00df;
        public static final int umeng_socialize_share_bottom_area=0x7f0b00dc;
        public static final int umeng_socialize_share_bt=0x7f0b0094;
        public static final int umeng_socialize_share_config_area=0x7f0b00fb;
        public static final int umeng_socialize_share_edittext=0x7f0b00e4;
        public static final int umeng_socialize_share_location=0x7f0b00de;
        public static final int umeng_socialize_share_previewImg=0x7f0b00e1;
        public static final int umeng_socialize_share_previewImg_progressbar=0x7f0b00e3;
        public static final int umeng_socialize_share_previewImg_remove=0x7f0b00e2;
        public static final int umeng_socialize_share_root=0x7f0b00da;
        public static final int umeng_socialize_share_titlebar=0x7f0b00db;
        public static final int umeng_socialize_share_tv=0x7f0b00fa;
        public static final int umeng_socialize_share_word_num=0x7f0b00e0;
        public static final int umeng_socialize_spinner_img=0x7f0b00e9;
        public static final int umeng_socialize_spinner_txt=0x7f0b00ea;
        public static final int umeng_socialize_text=0x7f0b00ba;
        public static final int umeng_socialize_text_view=0x7f0b009e;
        public static final int umeng_socialize_tipinfo=0x7f0b00a3;
        public static final int umeng_socialize_title=0x7f0b00c0;
        public static final int umeng_socialize_title_bar_leftBt=0x7f0b00eb;
        public static final int umeng_socialize_title_bar_middleTv=0x7f0b00ec;
        public static final int umeng_socialize_title_bar_middle_tab=0x7f0b00ed;
        public static final int umeng_socialize_title_bar_rightBt=0x7f0b00f0;
        public static final int umeng_socialize_title_bar_rightBt_progress=0x7f0b00f1;
        public static final int umeng_socialize_title_middle_left=0x7f0b00ee;
        public static final int umeng_socialize_title_middle_right=0x7f0b00ef;
        public static final int umeng_socialize_title_tv=0x7f0b00f4;
        public static final int umeng_socialize_titlebar=0x7f0b00ca;
        public static final int umeng_socialize_toggle=0x7f0b00ff;
        public static final int umeng_socialize_ucenter_info=0x7f0b00f2;
        public static final int umeng_socialize_user_center_bt=0x7f0b0097;
        public static final int umeng_xp_ScrollView=0x7f0b00c1;
        public static final int webView=0x7f0b00cd;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int apply=0x7f030001;
        public static final int apply_course_list_item=0x7f030002;
        public static final int book=0x7f030003;
        public static final int book_download_clean=0x7f030004;
        public static final int buttons=0x7f030005;
        public static final int content_view=0x7f030006;
        public static final int content_view_titlebar=0x7f030007;
        public static final int download_clean=0x7f030008;
        public static final int list_all_item=0x7f030009;
        public static final int list_single_item=0x7f03000a;
        public static final int load_more=0x7f03000b;
        public static final int main=0x7f03000c;
        public static final int menu_list=0x7f03000d;
        public static final int more_app=0x7f03000e;
        public static final int more_app_list_item=0x7f03000f;
        public static final int outline_entry=0x7f030010;
        public static final int picker_entry=0x7f030011;
        public static final int read_history=0x7f030012;
        public static final int read_history_listitem=0x7f030013;
        public static final int send_weibo=0x7f030014;
        public static final int settings=0x7f030015;
        public static final int start_page=0x7f030016;
        public static final int subscribe_course=0x7f030017;
        public static final int subscribe_course_list_item=0x7f030018;
        public static final int title_common01=0x7f030019;
        public static final int title_common02=0x7f03001a;
        public static final int umeng_common_download_notification=0x7f03001b;
        public static final int umeng_fb_atom=0x7f03001c;
        public static final int umeng_fb_conversation=0x7f03001d;
        public static final int umeng_fb_conversation_item=0x7f03001e;
        public static final int umeng_fb_conversations=0x7f03001f;
        public static final int umeng_fb_conversations_item=0x7f030020;
        public static final int umeng_fb_list_item=0x7f030021;
        public static final int umeng_fb_new_reply_alert_dialog=0x7f030022;
        public static final int umeng_fb_send_feedback=0x7f030023;
        public static final int umeng_socialize_actionbar=0x7f030024;
        public static final int umeng_socialize_at_item=0x7f030025;
        public static final int umeng_socialize_at_overlay=0x7f030026;
        public static final int umeng_socialize_at_view=0x7f030027;
        public static final int umeng_socialize_base_alert_dialog=0x7f030028;
        public static final int umeng_socialize_base_alert_dialog_button=0x7f030029;
        public static final int umeng_socialize_bind_select_dialog=0x7f03002a;
        public static final int umeng_socialize_comment_detail=0x7f03002b;
        public static final int umeng_socialize_comment_detail_nomap=0x7f03002c;
        public static final int umeng_socialize_comment_item=0x7f03002d;
        public static final int umeng_socialize_comment_more=0x7f03002e;
        public static final int umeng_socialize_comment_view=0x7f03002f;
        public static final int umeng_socialize_composer_header=0x7f030030;
        public static final int umeng_socialize_failed_load_page=0x7f030031;
        public static final int umeng_socialize_full_alert_dialog=0x7f030032;
        public static final int umeng_socialize_full_alert_dialog_item=0x7f030033;
        public static final int umeng_socialize_full_curtain=0x7f030034;
        public static final int umeng_socialize_oauth_dialog=0x7f030035;
        public static final int umeng_socialize_post_comment=0x7f030036;
        public static final int umeng_socialize_post_comment_platform=0x7f030037;
        public static final int umeng_socialize_post_share=0x7f030038;
        public static final int umeng_socialize_pull_to_refresh_header=0x7f030039;
        public static final int umeng_socialize_simple_spinner_item=0x7f03003a;
        public static final int umeng_socialize_titile_bar=0x7f03003b;
        public static final int umeng_socialize_ucenter=0x7f03003c;
        public static final int umeng_socialize_ucenter_platform_item=0x7f03003d;
        public static final int weibo_bind=0x7f03003e;
        public static final int weibo_bind_listviewlayout=0x7f03003f;
    }
    public static final class menu {
        public static final int activity_main=0x7f0a0000;
    }
    public static final class string {
        public static final int Function=0x7f080003;
        public static final int UMAppUpdate=0x7f080068;
        public static final int UMBreak_Network=0x7f080061;
        public static final int UMContentTooLong=0x7f080035;
        public static final int UMDeleteFeedback=0x7f08004a;
        public static final int UMDeleteMsg=0x7f08004c;
        public static final int UMDeleteThread=0x7f080048;
        public static final int UMDialog_InstallAPK=0x7f08006b;
        public static final int UMEmptyFbNotAllowed=0x7f080034;
        public static final int UMFbList_ListItem_State_Fail=0x7f080039;
        public static final int UMFbList_ListItem_State_ReSend=0x7f080036;
        public static final int UMFbList_ListItem_State_Resending=0x7f080038;
        public static final int UMFbList_ListItem_State_Sending=0x7f080037;
        public static final int UMFb_Atom_State_Fail=0x7f08003a;
        public static final int UMFb_Atom_State_Resending=0x7f08003c;
        public static final int UMFb_Atom_State_Sending=0x7f08003b;
        public static final int UMFeedbackContent=0x7f080041;
        public static final int UMFeedbackConversationTitle=0x7f08003f;
        public static final int UMFeedbackGoBack=0x7f080043;
        public static final int UMFeedbackGotIt=0x7f080044;
        public static final int UMFeedbackListTitle=0x7f08003e;
        public static final int UMFeedbackSeeDetail=0x7f080045;
        public static final int UMFeedbackSummit=0x7f080042;
        public static final int UMFeedbackTitle=0x7f080040;
        public static final int UMFeedbackUmengTitle=0x7f08003d;
        public static final int UMGprsCondition=0x7f080066;
        public static final int UMNewReplyAlertTitle=0x7f080047;
        public static final int UMNewReplyFlick=0x7f08004d;
        public static final int UMNewReplyHint=0x7f08004f;
        public static final int UMNewReplyTitle=0x7f08004e;
        public static final int UMNewVersion=0x7f080063;
        public static final int UMNotNow=0x7f080069;
        public static final int UMResendFeedback=0x7f08004b;
        public static final int UMTargetSize=0x7f080065;
        public static final int UMToast_IsUpdating=0x7f08006a;
        public static final int UMUpdateNow=0x7f080067;
        public static final int UMUpdateSize=0x7f080064;
        public static final int UMUpdateTitle=0x7f080062;
        public static final int UMViewFeedback=0x7f080049;
        public static final int UMViewThread=0x7f080046;
        public static final int about=0x7f08000b;
        public static final int all=0x7f08000f;
        public static final int all_update=0x7f080018;
        public static final int app_name=0x7f080000;
        public static final int apply_hearing=0x7f080027;
        public static final int apply_reading=0x7f080029;
        public static final int apply_speaking=0x7f080028;
        public static final int apply_writting=0x7f08002a;
        public static final int bind_weibo=0x7f080008;
        public static final int cancel=0x7f08001d;
        public static final int download_clean=0x7f080007;
        public static final int download_network=0x7f080016;
        public static final int download_network_tips=0x7f080017;
        public static final int enter_password=0x7f080023;
        public static final int hearing=0x7f080010;
        public static final int hello_world=0x7f080001;
        public static final int link_control=0x7f080026;
        public static final int menu_settings=0x7f080002;
        public static final int more_app=0x7f080009;
        public static final int my_account=0x7f080006;
        public static final int network_falled=0x7f08002b;
        public static final int no_books=0x7f08000c;
        public static final int no_media_hint=0x7f08001b;
        public static final int no_media_warning=0x7f08001a;
        public static final int open_failed=0x7f08001c;
        public static final int outline_title=0x7f080022;
        public static final int picker_title=0x7f080021;
        public static final int prediction=0x7f08000e;
        public static final int pull_to_refresh_pull_label=0x7f080050;
        public static final int pull_to_refresh_refreshing_label=0x7f080052;
        public static final int pull_to_refresh_release_label=0x7f080051;
        public static final int pull_to_refresh_tap_label=0x7f080053;
        public static final int read_history=0x7f080005;
        public static final int reading=0x7f080012;
        public static final int review=0x7f08000d;
        public static final int screen_sleep=0x7f080014;
        public static final int screen_sleep_tips=0x7f080015;
        public static final int search_backwards=0x7f08001e;
        public static final int search_document=0x7f080020;
        public static final int search_forwards=0x7f08001f;
        public static final int searching_=0x7f080025;
        public static final int select_update=0x7f080019;
        public static final int settings=0x7f08000a;
        public static final int speaking=0x7f080011;
        public static final int text_not_found=0x7f080024;
        public static final int umeng_common_action_cancel=0x7f080030;
        public static final int umeng_common_action_continue=0x7f08002f;
        public static final int umeng_common_action_info_exist=0x7f08002c;
        public static final int umeng_common_action_pause=0x7f08002e;
        public static final int umeng_common_download_failed=0x7f080033;
        public static final int umeng_common_download_notification_prefix=0x7f080031;
        public static final int umeng_common_info_interrupt=0x7f08002d;
        public static final int umeng_common_network_break_alert=0x7f080032;
        public static final int umeng_socialize_back=0x7f080056;
        public static final int umeng_socialize_comment=0x7f080055;
        public static final int umeng_socialize_friends=0x7f080058;
        public static final int umeng_socialize_msg_hor=0x7f08005e;
        public static final int umeng_socialize_msg_min=0x7f08005d;
        public static final int umeng_socialize_msg_sec=0x7f08005c;
        public static final int umeng_socialize_near_At=0x7f080057;
        public static final int umeng_socialize_network_break_alert=0x7f080054;
        public static final int umeng_socialize_send=0x7f080059;
        public static final int umeng_socialize_tip_blacklist=0x7f08005a;
        public static final int umeng_socialize_tip_loginfailed=0x7f08005b;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f08005f;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f080060;
        public static final int writting=0x7f080013;
        public static final int zhentiyuce=0x7f080004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int CustomWindowTitleBackground=0x7f090005;
        public static final int Theme_NoBackground_NoTitle=0x7f090006;
        public static final int Theme_UMDefault=0x7f09000f;
        public static final int Theme_UMDialog=0x7f09000e;
        public static final int textview_title=0x7f090003;
        public static final int textview_title_bar=0x7f090002;
        public static final int title_style=0x7f090004;
        public static final int umeng_socialize_action_bar_item_im=0x7f090008;
        public static final int umeng_socialize_action_bar_item_tv=0x7f090009;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f090007;
        public static final int umeng_socialize_dialog_anim_fade=0x7f09000d;
        public static final int umeng_socialize_dialog_animations=0x7f09000c;
        public static final int umeng_socialize_popup_dialog=0x7f09000b;
        public static final int umeng_socialize_popup_dialog_anim=0x7f09000a;
    }
    public static final class styleable {
        /**  Attributes that can be used with a BookView.
             Includes the following attributes:
            <table>
            <colgroup align="left" />
            <colgroup align="left" />
            <tr><th>Attribute</th><th>Description</th></tr>
            <tr><td><code>{@link #BookView_aspectRatio com.gartedor:aspectRatio}</code></td><td></td></tr>
            <tr><td><code>{@link #BookView_bookCover com.gartedor:bookCover}</code></td><td></td></tr>
            <tr><td><code>{@link #BookView_defaultBCover com.gartedor:defaultBCover}</code></td><td></td></tr>
            <tr><td><code>{@link #BookView_progress com.gartedor:progress}</code></td><td>  设置进度 
                 </td></tr>
            <tr><td><code>{@link #BookView_shaderColor com.gartedor:shaderColor}</code></td><td>  在setProgress时的特效颜色 
                 </td></tr>
            </table>
            @see #BookView_aspectRatio
            @see #BookView_bookCover
            @see #BookView_defaultBCover
            @see #BookView_progress
            @see #BookView_shaderColor
         */
        public static final int[] BookView = {
            0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link com.gartedor.R.attr#aspectRatio}
          attribute's value can be found in the {@link #BookView} array.
          
          
          @attr name com.gartedor:aspectRatio
        */
        public static final int BookView_aspectRatio = 0;
        /**
          <p>This symbol is the offset where the {@link com.gartedor.R.attr#bookCover}
          attribute's value can be found in the {@link #BookView} array.
          
          
          @attr name com.gartedor:bookCover
        */
        public static final int BookView_bookCover = 3;
        /**
          <p>This symbol is the offset where the {@link com.gartedor.R.attr#defaultBCover}
          attribute's value can be found in the {@link #BookView} array.
          
          
          @attr name com.gartedor:defaultBCover
        */
        public static final int BookView_defaultBCover = 4;
        /**
          <p>This symbol is the offset where the {@link com.gartedor.R.attr#progress}
          attribute's value can be found in the {@link #BookView} array.
          
          <p> 设置进度 
                 */
        public static final int BookView_progress = 1;
        /**
          <p>This symbol is the offset where the {@link com.gartedor.R.attr#shaderColor}
          attribute's value can be found in the {@link #BookView} array.
          
          <p> 在setProgress时的特效颜色 
                 */
        public static final int BookView_shaderColor = 2;
        /**  Attributes that can be used with a PorterDuffView.
             Includes the following attributes:
            <table>
            <colgroup align="left" />
            <colgroup align="left" />
            <tr><th>Attribute</th><th>Description</th></tr>
            <tr><td><code>{@link #PorterDuffView_porterduffMode com.gartedor:porterduffMode}</code></td><td></td></tr>
            </table>
            @see #PorterDuffView_porterduffMode
         */
        public static final int[] PorterDuffView = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.gartedor.R.attr#porterduffMode}
          attribute's value can be found in the {@link #PorterDuffView} array.
          
          
          @attr name com.gartedor:porterduffMode
        */
        public static final int PorterDuffView_porterduffMode = 0;
    }
}
