package com.telvirix.wechatutil;

public final class R {
	public static final class style {
		public static final int NavPage = 2131165355;
	}

	public static final class string {
		public static final int app_back = 2131034144;
		public static final int app_cancel = 2131034145;
		public static final int app_continue = 2131034146;
		public static final int app_delete = 2131034147;
		public static final int app_edit = 2131034148;
		public static final int app_find = 2131034149;
		public static final int app_finish = 2131034150;
		public static final int app_name = 2131034151;
		public static final int app_nextstep = 2131034152;
		public static final int app_ok = 2131034153;
		public static final int app_prevstep = 2131034154;
		public static final int app_save = 2131034155;
		public static final int app_send = 2131034156;
		public static final int app_set = 2131034157;
		public static final int app_share = 2131034158;
		public static final int app_tip = 2131034159;
		public static final int applet_seccode_fail_tip = 2131034160;
		public static final int applet_seccode_tip = 2131034161;
		public static final int applet_secimg_change = 2131034162;
		public static final int applet_secimg_title = 2131034163;
		public static final int check_pay = 2131034176;
		public static final int check_timeline_supported = 2131034177;
		public static final int enter = 2131034203;
		public static final int errcode_cancel = 2131034213;
		public static final int errcode_deny = 2131034214;
		public static final int errcode_success = 2131034215;
		public static final int errcode_unknown = 2131034216;
		public static final int fmt_afternoon = 2131034224;
		public static final int fmt_date = 2131034225;
		public static final int fmt_datetime = 2131034226;
		public static final int fmt_dawn = 2131034227;
		public static final int fmt_evening = 2131034228;
		public static final int fmt_iap_err = 2131034229;
		public static final int fmt_in60min = 2131034230;
		public static final int fmt_justnow = 2131034231;
		public static final int fmt_longdate = 2131034232;
		public static final int fmt_longtime = 2131034233;
		public static final int fmt_morning = 2131034234;
		public static final int fmt_noon = 2131034235;
		public static final int fmt_patime = 2131034236;
		public static final int fmt_pre_yesterday = 2131034237;
		public static final int get_access_token_fail = 2131034241;
		public static final int get_access_token_succ = 2131034242;
		public static final int get_from_wx_title = 2131034243;
		public static final int get_prepayid_fail = 2131034244;
		public static final int get_prepayid_succ = 2131034245;
		public static final int get_token_from_weixin = 2131034246;
		public static final int getting_access_token = 2131034248;
		public static final int getting_prepayid = 2131034249;
		public static final int goto_fav = 2131034251;
		public static final int goto_pay = 2131034252;
		public static final int goto_send = 2131034253;
		public static final int hello = 2131034259;
		public static final int input_openid = 2131034267;
		public static final int input_package_value = 2131034268;
		public static final int input_reqkey = 2131034269;
		public static final int input_scope = 2131034270;
		public static final int input_sign = 2131034271;
		public static final int is_timeline = 2131034275;
		public static final int launch_from_wx = 2131034277;
		public static final int launch_wx = 2131034278;
		public static final int pay_by_wx = 2131034317;
		public static final int pay_by_wx_title = 2131034318;
		public static final int pay_by_wxap = 2131034319;
		public static final int pay_result_callback_msg = 2131034322;
		public static final int pay_result_tip = 2131034323;
		public static final int paying = 2131034326;
		public static final int receive = 2131034344;
		public static final int reg = 2131034394;
		public static final int register_as_weixin_app_sender = 2131034395;
		public static final int send = 2131034415;
		public static final int send_appdata = 2131034416;
		public static final int send_emoji = 2131034417;
		public static final int send_file = 2131034418;
		public static final int send_file_file_not_exist = 2131034419;
		public static final int send_img = 2131034420;
		public static final int send_img_file_not_exist = 2131034421;
		public static final int send_music = 2131034423;
		public static final int send_pic = 2131034424;
		public static final int send_text = 2131034425;
		public static final int send_text_default = 2131034426;
		public static final int send_to_wx_title = 2131034427;
		public static final int send_video = 2131034428;
		public static final int send_webpage = 2131034429;
		public static final int share_appdata_to_weixin = 2131034432;
		public static final int share_music_to_weixin = 2131034436;
		public static final int share_pic_to_weixin = 2131034437;
		public static final int share_text_default = 2131034438;
		public static final int share_text_to_weixin = 2131034439;
		public static final int share_url_to_weixin = 2131034440;
		public static final int share_video_to_weixin = 2131034441;
		public static final int show_from_wx_tip = 2131034443;
		public static final int show_from_wx_title = 2131034444;
		public static final int unregister_from_weixin = 2131034467;
		public static final int verify_password_null_tip = 2131034471;
	}

	public static final class layout {
		public static final int activity_pay_result = 2130903125;
		public static final int activity_wechat = 2130903160;
		public static final int view_loading_dialog = 2130903321;
	}

	public static final class id {
		public static final int progressbar = 2131492988;
		public static final int tips = 2131493763;
	}

	public static final class drawable {
		public static final int btn_check_off_disable = 2130837620;
		public static final int btn_check_off_normal = 2130837621;
		public static final int btn_check_on_disable = 2130837622;
		public static final int btn_check_on_normal = 2130837623;
		public static final int btn_style_alert_dialog_background = 2130837624;
		public static final int btn_style_alert_dialog_button = 2130837625;
		public static final int btn_style_alert_dialog_button_normal = 2130837626;
		public static final int btn_style_alert_dialog_button_pressed = 2130837627;
		public static final int btn_style_alert_dialog_cancel = 2130837628;
		public static final int btn_style_alert_dialog_cancel_normal = 2130837629;
		public static final int btn_style_alert_dialog_special = 2130837630;
		public static final int btn_style_alert_dialog_special_normal = 2130837631;
		public static final int btn_style_alert_dialog_special_pressed = 2130837632;
		public static final int btn_style_one = 2130837633;
		public static final int btn_style_one_disabled = 2130837634;
		public static final int btn_style_one_focused = 2130837635;
		public static final int btn_style_one_normal = 2130837636;
		public static final int btn_style_one_pressed = 2130837637;
		public static final int ic_dialog_alert = 2130837743;
		public static final int ic_dialog_long_click = 2130837744;
		public static final int ic_launcher = 2130837745;
		public static final int ic_preference_first_normal = 2130837746;
		public static final int ic_preference_first_pressed = 2130837747;
		public static final int ic_preference_last_normal = 2130837748;
		public static final int ic_preference_last_pressed = 2130837749;
		public static final int ic_preference_normal = 2130837750;
		public static final int ic_preference_one_normal = 2130837751;
		public static final int ic_preference_one_pressed = 2130837752;
		public static final int ic_preference_pressed = 2130837753;
		public static final int ic_preference_single_normal = 2130837754;
		public static final int ic_preference_single_pressed = 2130837755;
		public static final int ic_preference_top_normal = 2130837756;
		public static final int ic_preference_top_pressed = 2130837757;
		public static final int list_selector_background = 2130837775;
		public static final int loading = 2130837777;
		public static final int loading_animation = 2130837778;
		public static final int mm_checkbox_btn = 2130837788;
		public static final int mm_checkbox_mini = 2130837789;
		public static final int mm_checkbox_mini_checked = 2130837790;
		public static final int mm_checkbox_mini_normal = 2130837791;
		public static final int mm_edit = 2130837792;
		public static final int mm_edit_focused = 2130837793;
		public static final int mm_edit_normal = 2130837794;
		public static final int mm_listitem_disable = 2130837795;
		public static final int mm_listitem_normal = 2130837796;
		public static final int mm_listitem_pressed = 2130837797;
		public static final int mm_submenu = 2130837798;
		public static final int mm_submenu_normal = 2130837799;
		public static final int mm_submenu_pressed = 2130837800;
		public static final int mm_title_act_btn_disable = 2130837801;
		public static final int mm_title_act_btn_focused = 2130837802;
		public static final int mm_title_act_btn_normal = 2130837803;
		public static final int mm_title_act_btn_pressed = 2130837804;
		public static final int mm_title_back_focused = 2130837805;
		public static final int mm_title_back_normal = 2130837806;
		public static final int mm_title_back_pressed = 2130837807;
		public static final int mm_title_bg = 2130837808;
		public static final int mm_title_btn_back = 2130837809;
		public static final int mm_title_btn_focused = 2130837810;
		public static final int mm_title_btn_normal = 2130837811;
		public static final int mm_title_btn_pressed = 2130837812;
		public static final int mm_title_btn_right = 2130837813;
		public static final int mm_trans = 2130837814;
		public static final int preference_first_item = 2130837865;
		public static final int preference_item = 2130837866;
		public static final int preference_last_item = 2130837867;
		public static final int preference_one_item = 2130837868;
		public static final int send_img = 2130837953;
		public static final int send_music_thumb = 2130837957;
		public static final int send_music_thumb_backup = 2130837958;
		public static final int share_app_icon = 2130837965;
	}

	public static final class dimen {
		public static final int BasicTextSize = 2131099666;
		public static final int ChattingContentMinHeight = 2131099667;
		public static final int ChattingTextSize = 2131099668;
		public static final int ConversationItemHeight = 2131099669;
		public static final int LargeAvatarSize = 2131099670;
		public static final int LargeTextSize = 2131099671;
		public static final int LargestTextSize = 2131099672;
		public static final int PreferenceItemHeight = 2131099673;
		public static final int SmallTextSize = 2131099674;
		public static final int SmallerTextSize = 2131099675;
		public static final int TitleTextSize = 2131099676;
	}

	public static final class color {
		public static final int black = 2131427340;
		public static final int black_title = 2131427342;
		public static final int blue = 2131427343;
		public static final int darkgrey = 2131427377;
		public static final int grey = 2131427405;
		public static final int lightgrey = 2131427413;
		public static final int lightransparent = 2131427414;
		public static final int mm_actbtn_text = 2131427489;
		public static final int mm_btn_text = 2131427490;
		public static final int mm_choice_text_color = 2131427491;
		public static final int mm_hyper_text = 2131427492;
		public static final int mm_list_textcolor_one = 2131427493;
		public static final int mm_list_textcolor_time = 2131427494;
		public static final int mm_list_textcolor_two = 2131427495;
		public static final int mm_pref_summary = 2131427496;
		public static final int mm_pref_title = 2131427497;
		public static final int mm_style_one_btn_text = 2131427498;
		public static final int mm_style_two_btn_text = 2131427499;
		public static final int mm_title_btn_text = 2131427500;
		public static final int navpage = 2131427426;
		public static final int semitransparent = 2131427456;
		public static final int toasterro = 2131427469;
		public static final int transparent = 2131427475;
		public static final int white = 2131427477;
	}

	public static final class array {
		public static final int send_appdata_item = 2131361793;
		public static final int send_emoji_item = 2131361794;
		public static final int send_emoji_item_format = 2131361795;
		public static final int send_file_item = 2131361796;
		public static final int send_img_item = 2131361797;
		public static final int send_music_item = 2131361798;
		public static final int send_video_item = 2131361799;
		public static final int send_webpage_item = 2131361800;
	}

	public static final class anim {
		public static final int loading_animation = 2130968591;
		public static final int push_up_in = 2130968592;
	}
}
