package com.brasanix.base.android.activity;

public final class R {

    public static final class styleable {
        public static final int[] MCAdRelativeLayout = {2130771968};
        public static final int MCAdRelativeLayout_textColor = 0;
    }

    public static final class style {
        public static final int Animation = 2131230816;
        public static final int activity_theme = 2131230815;
        public static final int bar_btn_bg = 2131230821;

        public static final int bottom_bar = 2131230825;
        public static final int channel1_title = 2131230829;
        public static final int channel3_title = 2131230830;
        public static final int edit_text = 2131230823;
        public static final int lin1_bg = 2131230819;
        public static final int lin2_bg = 2131230820;
        public static final int loadDialog = 2131230817;
        public static final int mc_forum_all_bg = 2131230765;

        public static final int mc_forum_board_category_name = 2131230798;

        public static final int mc_forum_board_dropdown_list_view = 2131230776;
        public static final int mc_forum_board_list_view = 2131230799;
        public static final int mc_forum_board_name_style = 2131230786;
        public static final int mc_forum_board_other_num_style = 2131230797;

        public static final int mc_forum_board_status_text_style = 2131230800;
        public static final int mc_forum_board_total_num_style = 2131230801;
        public static final int mc_forum_bottom_bar_bg = 2131230732;
        public static final int mc_forum_bottom_bar_button1 = 2131230731;
        public static final int mc_forum_button1_style = 2131230767;
        public static final int mc_forum_button2_style = 2131230766;

        public static final int mc_forum_chat_room_list_view = 2131230778;
        public static final int mc_forum_chat_room_title_font = 2131230779;
        public static final int mc_forum_contact_text = 2131230738;
        public static final int mc_forum_content_edit_style = 2131230775;
        public static final int mc_forum_drawable_right = 2131230739;
        public static final int mc_forum_edit_text = 2131230753;
        public static final int mc_forum_expandable_list_view = 2131230741;
        public static final int mc_forum_feed_content_style = 2131230812;
        public static final int mc_forum_feed_more_style = 2131230813;
        public static final int mc_forum_feed_title_style = 2131230811;
        public static final int mc_forum_feed_user_name_style = 2131230814;
        public static final int mc_forum_footer_text_style = 2131230764;

        public static final int mc_forum_home_info_lab3 = 2131230795;
        public static final int mc_forum_icon = 2131230735;
        public static final int mc_forum_info_detail_bottom_btn = 2131230744;
        public static final int mc_forum_info_detail_content = 2131230742;
        public static final int mc_forum_info_detail_divider = 2131230743;
        public static final int mc_forum_info_list_item_small = 2131230746;

        public static final int mc_forum_info_list_item_small_source = 2131230747;
        public static final int mc_forum_info_list_item_title = 2131230745;
        public static final int mc_forum_info_topbar_title = 2131230748;
        public static final int mc_forum_input_style = 2131230759;
        public static final int mc_forum_line1 = 2131230737;
        public static final int mc_forum_list_user_name_style = 2131230773;
        public static final int mc_forum_list_user_other_style2 = 2131230789;
        public static final int mc_forum_list_user_status_style = 2131230790;
        public static final int mc_forum_list_view = 2131230740;
        public static final int mc_forum_load_dialog = 2131230729;
        public static final int mc_forum_location_style = 2131230791;

        public static final int mc_forum_main_bar_button1 = 2131230730;
        public static final int mc_forum_more_info_content = 2131230769;
        public static final int mc_forum_msg_count_style = 2131230774;
        public static final int mc_forum_msg_friend_content_style = 2131230780;
        public static final int mc_forum_msg_friend_time_style = 2131230781;

        public static final int mc_forum_msg_my_content_style = 2131230783;
        public static final int mc_forum_msg_my_time_style = 2131230784;

        public static final int mc_forum_msg_send_status = 2131230782;
        public static final int mc_forum_pager_current_page_font = 2131230803;

        public static final int mc_forum_pager_total_num_font = 2131230802;
        public static final int mc_forum_pop_menu_item_style = 2131230777;
        public static final int mc_forum_posts_content_detail_style = 2131230770;
        public static final int mc_forum_posts_content_style = 2131230771;
        public static final int mc_forum_posts_lab_style = 2131230808;
        public static final int mc_forum_posts_list_view = 2131230805;
        public static final int mc_forum_posts_location_style = 2131230788;
        public static final int mc_forum_posts_notice_other_style = 2131230785;
        public static final int mc_forum_posts_quote_content_style = 2131230772;
        public static final int mc_forum_posts_time_style = 2131230807;
        public static final int mc_forum_posts_title_style = 2131230809;
        public static final int mc_forum_posts_user_style = 2131230806;
        public static final int mc_forum_power_by_style = 2131230757;
        public static final int mc_forum_pull_down_text_style = 2131230763;
        public static final int mc_forum_pwd_lable = 2131230758;
        public static final int mc_forum_scroll_view = 2131230792;
        public static final int mc_forum_small_icon = 2131230734;
        public static final int mc_forum_tab_style = 2131230756;
        public static final int mc_forum_title_edit_style = 2131230810;
        public static final int mc_forum_title_font = 2131230755;
        public static final int mc_forum_today_total_style = 2131230796;
        public static final int mc_forum_top_bar = 2131230754;
        public static final int mc_forum_top_bar_bg = 2131230736;
        public static final int mc_forum_top_bar_button = 2131230733;
        public static final int mc_forum_topic_other_info = 2131230787;
        public static final int mc_forum_user_info_num_style = 2131230794;
        public static final int mc_forum_user_info_setting_btn = 2131230762;

        public static final int mc_forum_user_info_setting_content = 2131230761;
        public static final int mc_forum_user_info_setting_label = 2131230760;
        public static final int mc_forum_user_info_style2 = 2131230793;
        public static final int mc_forum_user_name_style = 2131230768;
        public static final int mc_forum_vote_lable_style = 2131230804;
        public static final int mc_forum_weather_bg = 2131230749;

        public static final int mc_forum_weather_icon = 2131230750;
        public static final int mc_forum_weather_today_detail_txt = 2131230752;
        public static final int mc_forum_weather_txt_color = 2131230751;
        public static final int mc_plaza_channel_text_style = 2131230726;
        public static final int mc_plaza_edit_text_style = 2131230725;
        public static final int mc_plaza_parent_style = 2131230722;
        public static final int mc_plaza_search_btn_style = 2131230727;

        public static final int mc_plaza_search_item_title = 2131230728;
        public static final int mc_plaza_title_style = 2131230723;
        public static final int mc_plaza_top_bar_style = 2131230724;
        public static final int mc_share_dialog = 2131230720;
        public static final int mc_share_power_by_style = 2131230721;
        public static final int power_by_style = 2131230828;

        public static final int pwd_lable = 2131230831;
        public static final int scrollbar_style = 2131230818;
        public static final int tab_style = 2131230827;
        public static final int title_font = 2131230826;
        public static final int top_bar = 2131230824;
        public static final int top_bar_btn_bg = 2131230822;

        public static final int user_info_setting_btn = 2131230834;
        public static final int user_info_setting_content = 2131230833;
        public static final int user_info_setting_label = 2131230832;
    }

    public static final class string {
        public static final int add_favorit_fail = 2131165855;
        public static final int add_favorit_succ = 2131165854;
        public static final int add_msg_and_register_warn = 2131165964;

        public static final int add_to_sys_gallery_fail = 2131166081;
        public static final int add_to_sys_gallery_succ = 2131166080;
        public static final int all_posts = 2131165954;
        public static final int announce_detail = 2131165961;
        public static final int announce_mark = 2131165960;
        public static final int app_name = 2131165260;
        public static final int application_Installed = 2131166101;
        public static final int application_download = 2131166100;
        public static final int application_open = 2131166102;

        public static final int black_user = 2131166022;
        public static final int black_user_succ = 2131166024;
        public static final int board_announce_detail = 2131165962;
        public static final int board_last_update = 2131166062;
        public static final int board_list = 2131166060;
        public static final int board_no_update = 2131166063;
        public static final int board_online = 2131166065;
        public static final int board_totalnum = 2131166066;
        public static final int cancel_favorit_fail = 2131165857;
        public static final int cancel_favorit_succ = 2131165856;
        public static final int change_password_fail = 2131165923;
        public static final int change_password_succ = 2131165922;
        public static final int check_source_link = 2131166088;

        public static final int check_topic = 2131166087;
        public static final int connection_fail = 2131165842;

        public static final int current_version = 2131165966;
        public static final int default_title_name = 2131165839;
        public static final int delete_reply_fail = 2131165864;

        public static final int delete_topic_fail = 2131165863;

        public static final int delete_topic_succ = 2131166083;
        public static final int dialog_cancel = 2131165883;
        public static final int dialog_confirm = 2131165882;
        public static final int dialog_exit_title = 2131165881;
        public static final int dialog_tip = 2131165880;
        public static final int doing_update = 2131165872;

        public static final int drop_dowm = 2131165870;
        public static final int email_exist = 2131165852;
        public static final int error_black_user_send_msg = 2131165868;
        public static final int error_is_black_of_manager = 2131165869;
        public static final int essence_posts = 2131165955;
        public static final int essence_posts_mark = 2131165959;
        public static final int follow_succ = 2131165944;
        public static final int forum_copyright = 2131166050;
        public static final int friend = 2131166091;
        public static final int gallery_pic = 2131166031;
        public static final int gender_female = 2131166033;
        public static final int gender_label = 2131166029;
        public static final int gender_male = 2131166032;
        public static final int heart_beat_at_content = 2131165904;
        public static final int heart_beat_at_title = 2131165907;
        public static final int heart_beat_msg_content = 2131165902;
        public static final int heart_beat_msg_title = 2131165905;
        public static final int heart_beat_reply_content = 2131165903;
        public static final int heart_beat_reply_title = 2131165906;
        public static final int hot_posts = 2131165956;
        public static final int icon_label = 2131166028;
        public static final int img_first = 2131166078;
        public static final int img_last = 2131166079;
        public static final int input_new_password = 2131165917;
        public static final int input_old_password = 2131165916;
        public static final int json_error = 2131165845;
        public static final int just_now = 2131166070;
        public static final int key_invalid = 2131165858;
        public static final int keywords_length_warn = 2131165953;
        public static final int last_update = 2131166068;
        public static final int load_fail = 2131165875;
        public static final int loaded = 2131165876;
        public static final int loading = 2131166069;
        public static final int login_tip_info = 2131165947;

        public static final int logout = 2131165841;
        public static final int logout_forum = 2131165840;

        public static final int mc_ad_channel_url = 2131165811;

        public static final int mc_ad_download_check = 2131165232;
        public static final int mc_ad_download_fail = 2131165231;
        public static final int mc_ad_download_ing = 2131165234;

        public static final int mc_ad_download_no_sd = 2131165238;
        public static final int mc_ad_download_progress = 2131165233;

        public static final int mc_ad_download_sd_fail = 2131165235;
        public static final int mc_ad_download_ticker_text = 2131165230;
        public static final int mc_ad_download_title = 2131165229;
        public static final int mc_ad_loading_str = 2131165239;
        public static final int mc_ad_redownload_btn_text = 2131165237;

        public static final int mc_ad_redownload_title = 2131165236;
        public static final int mc_ad_request_url = 2131165228;
        public static final int mc_forum_about = 2131165533;
        public static final int mc_forum_about_desc = 2131165667;
        public static final int mc_forum_about_email = 2131165668;
        public static final int mc_forum_about_qq = 2131165669;
        public static final int mc_forum_about_tel = 2131165670;
        public static final int mc_forum_about_web = 2131165671;
        public static final int mc_forum_about_weibo_qq = 2131165673;
        public static final int mc_forum_about_weibo_sina = 2131165672;

        public static final int mc_forum_accounts_close = 2131165798;
        public static final int mc_forum_accounts_delete = 2131165794;
        public static final int mc_forum_ad_num = 2131165261;
        public static final int mc_forum_add_black = 2131165518;
        public static final int mc_forum_add_essence = 2131165720;
        public static final int mc_forum_add_favorit_succ = 2131165302;
        public static final int mc_forum_add_friend = 2131165689;
        public static final int mc_forum_add_msg_and_register_warn = 2131165423;
        public static final int mc_forum_add_report_user = 2131165517;

        public static final int mc_forum_add_to_sys_gallery_fail = 2131165539;
        public static final int mc_forum_add_to_sys_gallery_succ = 2131165538;

        public static final int mc_forum_all_posts = 2131165408;

        public static final int mc_forum_already_board = 2131165787;
        public static final int mc_forum_already_report_warn = 2131165568;
        public static final int mc_forum_anno_end_time = 2131165699;

        public static final int mc_forum_anno_end_time_error = 2131165700;
        public static final int mc_forum_anno_time_day = 2131165697;
        public static final int mc_forum_anno_time_end = 2131165694;
        public static final int mc_forum_anno_time_month = 2131165696;
        public static final int mc_forum_anno_time_year = 2131165695;
        public static final int mc_forum_anno_title_error = 2131165698;
        public static final int mc_forum_announce = 2131165716;

        public static final int mc_forum_announce_already_pass = 2131165707;
        public static final int mc_forum_announce_detail = 2131165420;
        public static final int mc_forum_announce_mark = 2131165419;
        public static final int mc_forum_announce_no_pass = 2131165706;

        public static final int mc_forum_announce_no_pass_str = 2131165710;
        public static final int mc_forum_announce_not_pass = 2131165708;
        public static final int mc_forum_announce_pass = 2131165705;
        public static final int mc_forum_announce_pass_str = 2131165709;

        public static final int mc_forum_apply_publish_announce = 2131165702;
        public static final int mc_forum_apply_total_announce = 2131165467;
        public static final int mc_forum_banned = 2131165730;

        public static final int mc_forum_banned_board = 2131165752;
        public static final int mc_forum_banned_board_str = 2131165753;
        public static final int mc_forum_banned_manage = 2131165414;
        public static final int mc_forum_banned_reason_str = 2131165747;
        public static final int mc_forum_banned_setting = 2131165745;
        public static final int mc_forum_banned_str = 2131165749;
        public static final int mc_forum_banned_submit_str = 2131165758;
        public static final int mc_forum_banned_succ = 2131165760;
        public static final int mc_forum_banned_time = 2131165755;
        public static final int mc_forum_banned_time_str = 2131165756;

        public static final int mc_forum_banned_tip_detail_content_str = 2131165757;
        public static final int mc_forum_banned_user = 2131165748;
        public static final int mc_forum_banned_user_manage = 2131165714;

        public static final int mc_forum_base_request_domain_url = 2131165803;
        public static final int mc_forum_black_user = 2131165495;
        public static final int mc_forum_black_user_succ = 2131165497;

        public static final int mc_forum_board_announce_detail = 2131165421;

        public static final int mc_forum_board_domain_url = 2131165812;
        public static final int mc_forum_board_last_update = 2131165588;
        public static final int mc_forum_board_list = 2131165788;
        public static final int mc_forum_board_list_postion = 2131165262;
        public static final int mc_forum_board_no_update = 2131165589;
        public static final int mc_forum_board_text = 2131165586;

        public static final int mc_forum_cache_load_more = 2131165283;
        public static final int mc_forum_cancel = 2131165285;
        public static final int mc_forum_cancel_banned = 2131165731;
        public static final int mc_forum_cancel_banned_str = 2131165746;
        public static final int mc_forum_cancel_banned_succ = 2131165761;
        public static final int mc_forum_cancel_black = 2131165519;
        public static final int mc_forum_cancel_close = 2131165728;
        public static final int mc_forum_cancel_close_success = 2131165729;

        public static final int mc_forum_cancel_essence = 2131165723;
        public static final int mc_forum_cancel_essence_success = 2131165724;
        public static final int mc_forum_cancel_favorit_succ = 2131165303;
        public static final int mc_forum_cancel_moderator = 2131165735;
        public static final int mc_forum_cancel_report_user = 2131165566;
        public static final int mc_forum_cancel_shielded = 2131165733;
        public static final int mc_forum_cancel_shielded_str = 2131165765;
        public static final int mc_forum_cancel_shielded_succ = 2131165779;
        public static final int mc_forum_cancel_top = 2131165718;
        public static final int mc_forum_cancle_delete_topic = 2131165725;
        public static final int mc_forum_change_password_fail = 2131165381;
        public static final int mc_forum_change_password_succ = 2131165380;
        public static final int mc_forum_check_topic = 2131165574;
        public static final int mc_forum_clear_cache = 2131165544;
        public static final int mc_forum_clear_cache_proess = 2131165545;
        public static final int mc_forum_clear_cache_success = 2131165546;
        public static final int mc_forum_close = 2131165726;
        public static final int mc_forum_close_cancel = 2131165740;
        public static final int mc_forum_close_suess = 2131165727;

        public static final int mc_forum_confirm_clear_cache = 2131165547;
        public static final int mc_forum_connection_fail = 2131165288;
        public static final int mc_forum_current_version = 2131165425;
        public static final int mc_forum_default_share_content = 2131165807;
        public static final int mc_forum_default_share_pic_url = 2131165808;
        public static final int mc_forum_default_title_name = 2131165587;
        public static final int mc_forum_delete_reply_fail = 2131165310;
        public static final int mc_forum_delete_topic = 2131165741;
        public static final int mc_forum_delete_topic_fail = 2131165309;
        public static final int mc_forum_delete_topic_succ = 2131165605;
        public static final int mc_forum_dialog_cancel = 2131165325;
        public static final int mc_forum_dialog_confirm = 2131165324;
        public static final int mc_forum_dialog_exit_title = 2131165323;

        public static final int mc_forum_dialog_tip = 2131165322;
        public static final int mc_forum_doing_update = 2131165252;
        public static final int mc_forum_domain_platforum_url = 2131165805;
        public static final int mc_forum_down_imgae_fail = 2131165290;
        public static final int mc_forum_drop_dowm = 2131165250;
        public static final int mc_forum_email_exist = 2131165300;
        public static final int mc_forum_end_time = 2131165704;

        public static final int mc_forum_error_anno_max = 2131165701;
        public static final int mc_forum_error_black_user_send_msg = 2131165314;
        public static final int mc_forum_error_is_black_of_manager = 2131165315;
        public static final int mc_forum_error_longitude_and_latitude = 2131165318;
        public static final int mc_forum_error_maintain = 2131165316;
        public static final int mc_forum_error_moderator_cancel_banned = 2131165763;
        public static final int mc_forum_error_moderator_cancel_shielded = 2131165781;
        public static final int mc_forum_error_operation_failure = 2131165321;
        public static final int mc_forum_error_permission_lower = 2131165799;
        public static final int mc_forum_error_poll_posts = 2131165620;
        public static final int mc_forum_error_poll_posts_deadtime = 2131165621;
        public static final int mc_forum_error_publish_sensitive_word = 2131165317;
        public static final int mc_forum_error_remote_server = 2131165319;
        public static final int mc_forum_error_requeset_parameter = 2131165320;
        public static final int mc_forum_error_topic_close = 2131165742;
        public static final int mc_forum_error_user_accounts_close = 2131165800;
        public static final int mc_forum_error_user_accounts_delete = 2131165801;
        public static final int mc_forum_error_user_banned = 2131165762;
        public static final int mc_forum_error_user_shielded = 2131165780;
        public static final int mc_forum_essence_cancel = 2131165739;
        public static final int mc_forum_essence_posts = 2131165409;
        public static final int mc_forum_essence_posts_mark = 2131165417;
        public static final int mc_forum_exhibition_board = 2131165263;
        public static final int mc_forum_exhibition_posts_notice = 2131165264;
        public static final int mc_forum_exhibition_publish = 2131165276;
        public static final int mc_forum_exhibition_search = 2131165272;

        public static final int mc_forum_exhibition_topic = 2131165267;
        public static final int mc_forum_find_friends = 2131165512;
        public static final int mc_forum_find_surround = 2131165513;
        public static final int mc_forum_follow_succ = 2131165393;
        public static final int mc_forum_forget_password_qq = 2131165687;
        public static final int mc_forum_forget_password_renren = 2131165688;

        public static final int mc_forum_forget_password_sina = 2131165686;
        public static final int mc_forum_forum_copyright = 2131165525;
        public static final int mc_forum_friend = 2131165395;
        public static final int mc_forum_function = 2131165357;
        public static final int mc_forum_gallery_pic = 2131165504;
        public static final int mc_forum_gender_female = 2131165506;
        public static final int mc_forum_gender_label = 2131165502;
        public static final int mc_forum_gender_male = 2131165505;

        public static final int mc_forum_heart_beat_at_content = 2131165362;

        public static final int mc_forum_heart_beat_at_title = 2131165365;

        public static final int mc_forum_heart_beat_msg_content = 2131165360;
        public static final int mc_forum_heart_beat_msg_title = 2131165363;
        public static final int mc_forum_heart_beat_reply_content = 2131165361;
        public static final int mc_forum_heart_beat_reply_title = 2131165364;
        public static final int mc_forum_home_attention_topic = 2131165645;

        public static final int mc_forum_home_enssence = 2131165657;

        public static final int mc_forum_home_favorite = 2131165653;
        public static final int mc_forum_home_feeds = 2131165643;
        public static final int mc_forum_home_follow = 2131165652;
        public static final int mc_forum_home_mention1 = 2131165649;
        public static final int mc_forum_home_mention2 = 2131165650;
        public static final int mc_forum_home_mention3 = 2131165651;

        public static final int mc_forum_home_more_feeds = 2131165666;
        public static final int mc_forum_home_my_poll_reply = 2131165661;

        public static final int mc_forum_home_my_post = 2131165655;

        public static final int mc_forum_home_my_reply = 2131165648;

        public static final int mc_forum_home_poll_publish = 2131165660;

        public static final int mc_forum_home_poll_reply = 2131165662;
        public static final int mc_forum_home_post = 2131165654;

        public static final int mc_forum_home_publish = 2131165644;

        public static final int mc_forum_home_publish_anno = 2131165664;

        public static final int mc_forum_home_register = 2131165658;

        public static final int mc_forum_home_reply = 2131165646;

        public static final int mc_forum_home_reply_attention_topic = 2131165663;
        public static final int mc_forum_home_share_topic = 2131165647;

        public static final int mc_forum_home_title = 2131165659;
    }
}
