package com.syvafen.yshpb;

public final class R {
	public static final class string {
		public static final int ysh_new_password=2131362215;
		public static final int ysh_new_password_empty=2131362271;
		public static final int ysh_new_version=2131362274;
		public static final int ysh_nike_name=2131362130;
		public static final int ysh_nike_name_hint=2131362131;
		public static final int ysh_nikename_empty=2131362146;
		public static final int ysh_nikename_to_long=2131362277;
		public static final int ysh_no_login=2131362097;
		public static final int ysh_no_more_data=2131362278;
		public static final int ysh_no_type=2131362257;
		public static final int ysh_not_pass=2131362255;
		public static final int ysh_num_online_edit_hint=2131362301;
		public static final int ysh_num_online_notice=2131362300;
		public static final int ysh_num_online_search_result=2131362302;
		public static final int ysh_old_password=2131362214;
		public static final int ysh_old_password_empty=2131362270;
		public static final int ysh_only_see_approve=2131362003;
		public static final int ysh_only_see_quotation=2131362004;
		public static final int ysh_order_accept=2131362202;
		public static final int ysh_order_close=2131362203;
		public static final int ysh_order_creat_time=2131362206;
		public static final int ysh_order_detail=2131362253;
		public static final int ysh_order_film_text=2131362195;
		public static final int ysh_order_finish=2131362204;
		public static final int ysh_order_id=2131362205;
		public static final int ysh_order_make=2131362201;
		public static final int ysh_order_make_by_phone=2131361984;
		public static final int ysh_order_meal=2131361988;
		public static final int ysh_order_total=2131362018;
		public static final int ysh_other_login=2131362117;
		public static final int ysh_pass=2131362254;
		public static final int ysh_password=2131362133;
		public static final int ysh_password_empty=2131362149;
		public static final int ysh_password_error=2131362153;
		public static final int ysh_password_hint=2131362113;
		public static final int ysh_pay_face_to_face=2131362014;
		public static final int ysh_personal=2131362191;
		public static final int ysh_personal_center=2131362096;
		public static final int ysh_personal_cid=2131362192;
		public static final int ysh_phone=2131361985;
		public static final int ysh_photo_picker_not_found=2131361954;
		public static final int ysh_promotions_desc=2131362092;
		public static final int ysh_promotions_info_one=2131362093;
		public static final int ysh_promotions_info_three=2131362095;
		public static final int ysh_promotions_info_two=2131362094;
		public static final int ysh_publish_to_order=2131362276;
		public static final int ysh_qq_auth_cancel=2131362128;
		public static final int ysh_qq_auth_error=2131362126;
		public static final int ysh_qq_auth_success=2131362125;
		public static final int ysh_qq_login=2131362118;
		public static final int ysh_quality_certification=2131362164;
		public static final int ysh_quotation=2131362001;
		public static final int ysh_recommend=2131362136;
		public static final int ysh_recommend_again=2131362160;
		public static final int ysh_recommend_download=2131362100;
		public static final int ysh_recommend_people=2131362135;
		public static final int ysh_register=2131362099;
		public static final int ysh_register_password_hint=2131362141;
		public static final int ysh_register_protocol=2131362137;
		public static final int ysh_register_protocol_tips=2131362138;
		public static final int ysh_regsiter_success=2131362156;
		public static final int ysh_remeber_password=2131362114;
		public static final int ysh_reply_text=2131362036;
		public static final int ysh_result_code=2131362129;
		public static final int ysh_reviewing=2131362231;
		public static final int ysh_sdcard_message=2131362267;
		public static final int ysh_search=2131362028;
		public static final int ysh_second_car_assess=2131362320;
		public static final int ysh_second_car_assess_notice=2131362323;
		public static final int ysh_second_car_assess_price=2131362309;
		public static final int ysh_second_car_assess_price_unit=2131362321;
		public static final int ysh_second_car_assess_price_unit_1=2131362322;
		public static final int ysh_second_car_assess_support=2131362324;
		public static final int ysh_second_car_brand=2131362304;
		public static final int ysh_second_car_brand_1=2131362310;
		public static final int ysh_second_car_brand_hint=2131362315;
		public static final int ysh_second_car_mileage=2131362308;
		public static final int ysh_second_car_mileage_1=2131362314;
		public static final int ysh_second_car_mileage_hint=2131362319;
		public static final int ysh_second_car_mode=2131362306;
		public static final int ysh_second_car_mode_1=2131362312;
		public static final int ysh_second_car_mode_hint=2131362317;
		public static final int ysh_second_car_series=2131362305;
		public static final int ysh_second_car_series_1=2131362311;
		public static final int ysh_second_car_series_hint=2131362316;
		public static final int ysh_second_car_time=2131362307;
		public static final int ysh_second_car_time_1=2131362313;
		public static final int ysh_second_car_time_hint=2131362318;
		public static final int ysh_secondhand=2131362111;
		public static final int ysh_select_all=2131362200;
		public static final int ysh_send=2131362220;
		public static final int ysh_send_sms=2131362158;
		public static final int ysh_service_intro=2131362193;
		public static final int ysh_service_offer=2131361983;
		public static final int ysh_setting=2131362106;
		public static final int ysh_shake_award_cash_ticket=2131362086;
		public static final int ysh_shake_award_cash_ticket_info=2131362088;
		public static final int ysh_shake_award_confirm=2131362084;
		public static final int ysh_shake_award_discount_ticket=2131362089;
		public static final int ysh_shake_award_experience_ticket=2131362090;
		public static final int ysh_shake_award_ticket=2131362087;
		public static final int ysh_shake_award_time=2131362091;
		public static final int ysh_shake_award_use_time=2131362085;
		public static final int ysh_shake_num_left=2131362083;
		public static final int ysh_share_my_location=2131362209;
		public static final int ysh_shop=2131362110;
		public static final int ysh_shop_name_empty=2131362240;
		public static final int ysh_sina_auth_cancel=2131362124;
		public static final int ysh_sina_auth_error=2131362123;
		public static final int ysh_sina_auth_success=2131362122;
		public static final int ysh_sina_login=2131362119;
		public static final int ysh_sms_recommend=2131362047;
		public static final int ysh_sms_recommend_button=2131362049;
		public static final int ysh_sms_recommend_text=2131362048;
		public static final int ysh_sms_telphone_hint=2131362140;
		public static final int ysh_submit_edit_info=2131362245;
		public static final int ysh_submit_login=2131362120;
		public static final int ysh_submit_register=2131362155;
		public static final int ysh_sure_password=2131362134;
		public static final int ysh_sure_password_empty=2131362150;
		public static final int ysh_sure_password_error=2131362154;
		public static final int ysh_tab_help=2131361960;
		public static final int ysh_tab_kinds=2131361956;
		public static final int ysh_tab_near=2131361957;
		public static final int ysh_tab_person=2131361959;
		public static final int ysh_tab_publish=2131361958;
		public static final int ysh_take_photo_no_sd=2131361955;
		public static final int ysh_telphone=2131362132;
		public static final int ysh_telphone_empty=2131362147;
		public static final int ysh_telphone_hint=2131362112;
		public static final int ysh_telphone_hint2=2131362139;
		public static final int ysh_two_password_not_equals=2131362152;
		public static final int ysh_unlimited=2131362002;
		public static final int ysh_update_gender=2131362269;
		public static final int ysh_update_message=2131362273;
		public static final int ysh_update_nikename=2131362248;
		public static final int ysh_update_password=2131362247;
		public static final int ysh_update_password2=2131362272;
		public static final int ysh_update_time=2131361977;
		public static final int ysh_upload_file=2131362173;
		public static final int ysh_upload_pic=2131362266;
		public static final int ysh_validate_number=2131362142;
		public static final int ysh_validate_number_hint=2131362143;
		public static final int ysh_version_old=2131362275;
		public static final int ysh_views=2131362258;
		public static final int ysh_welcome=2131362108;
		public static final int ysh_whole_appraise=2131362180;
		public static final int ysh_woman=2131362264;
	}
	
	public static final class style {
        public static final int AnimBottom = 2131427348;
        public static final int AppBaseTheme = 2131427350;
        public static final int AppTheme = 2131427351;
        public static final int CalendarCell = 2131427357;
        public static final int CalendarCell_CalendarDate = 2131427359;
        public static final int CalendarCell_DayHeader = 2131427358;
        public static final int CalendarTitle = 2131427356;
        public static final int MediaController_Text = 2131427347;
        public static final int Theme_Activity = 2131427339;
        public static final int Theme_noContentOverlayStyles = 2131427338;
        public static final int base_dialog = 2131427354;
        public static final int bbs_publish_activities_left_style = 2131427335;
        public static final int bbs_publish_activities_right_style = 2131427336;
        public static final int com_sina_weibo_sdk_loginview_default_style = 2131427352;
        public static final int com_sina_weibo_sdk_loginview_silver_style = 2131427353;
        public static final int l00_life_info_left_style = 2131427333;
        public static final int l00_life_info_right_style = 2131427334;
        public static final int l00_my_dialog = 2131427349;
        public static final int l00_txt_forum_personal_info_list_left_style = 2131427342;
        public static final int l00_txt_forum_personal_info_list_right_style = 2131427343;
        public static final int m00_dialog = 2131427331;
        public static final int m00_manage_progress_percent_style = 2131427330;
        public static final int m00_text_shadow = 2131427341;
        public static final int m00_top_title_logo_style = 2131427340;
        public static final int m00_txt_font_shadow_color_white_style = 2131427337;
        public static final int m00_txt_tab_style = 2131427332;
        public static final int mp3_info_left_style = 2131427344;
        public static final int mp3_info_right_style = 2131427345;
        public static final int mp3_info_right_style2 = 2131427346;
        public static final int myratingbar = 2131427328;
        public static final int myratingbar_big = 2131427329;
        public static final int popWindowAnimBottom = 2131427355;
    }

    public static final class styleable {
        public static final int[] CalendarPickerView = {
            16842964, 2130771997, 2130771998, 2130771999,
            2130772000, 2130772001
        };
        public static final int CalendarPickerView_android_background = 0;
        public static final int CalendarPickerView_dayBackground = 2;
        public static final int CalendarPickerView_dayTextColor = 3;
        public static final int CalendarPickerView_dividerColor = 1;
        public static final int CalendarPickerView_headTextColor = 5;
        public static final int CalendarPickerView_titleTextColor = 4;
        public static final int[] HorizontalListView = {
            16842976, 16843049, 16843685, 2130771996
        };
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] PullToRefresh = {
            2130771973, 2130771974, 2130771975, 2130771976
        };
        public static final int PullToRefresh_adapterViewBackground = 0;
        public static final int PullToRefresh_headerBackground = 1;
        public static final int PullToRefresh_headerTextColor = 2;
        public static final int PullToRefresh_mode = 3;
        public static final int[] Pulltorefresh = {
            2130771977, 2130771978, 2130771979, 2130771980,
            2130771981, 2130771982, 2130771983, 2130771984,
            2130771985, 2130771986, 2130771987, 2130771988,
            2130771989, 2130771990, 2130771991, 2130771992,
            2130771993, 2130771994, 2130771995
        };
        public static final int Pulltorefresh_ptrAdapterViewBackground = 16;
        public static final int Pulltorefresh_ptrAnimationStyle = 12;
        public static final int Pulltorefresh_ptrDrawable = 6;
        public static final int Pulltorefresh_ptrDrawableBottom = 18;
        public static final int Pulltorefresh_ptrDrawableEnd = 8;
        public static final int Pulltorefresh_ptrDrawableStart = 7;
        public static final int Pulltorefresh_ptrDrawableTop = 17;
        public static final int Pulltorefresh_ptrHeaderBackground = 1;
        public static final int Pulltorefresh_ptrHeaderSubTextColor = 3;
        public static final int Pulltorefresh_ptrHeaderTextAppearance = 10;
        public static final int Pulltorefresh_ptrHeaderTextColor = 2;
        public static final int Pulltorefresh_ptrListViewExtrasEnabled = 14;
        public static final int Pulltorefresh_ptrMode = 4;
        public static final int Pulltorefresh_ptrOverScroll = 9;
        public static final int Pulltorefresh_ptrRefreshableViewBackground = 0;
        public static final int Pulltorefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int Pulltorefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int Pulltorefresh_ptrShowIndicator = 5;
        public static final int Pulltorefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] SwipeListView = {
            2130772009, 2130772010, 2130772011, 2130772012,
            2130772013, 2130772014, 2130772015, 2130772016,
            2130772017, 2130772018, 2130772019, 2130772020
        };
        public static final int SwipeListView_swipeActionLeft = 8;
        public static final int SwipeListView_swipeActionRight = 9;
        public static final int SwipeListView_swipeAnimationTime = 1;
        public static final int SwipeListView_swipeBackView = 6;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        public static final int SwipeListView_swipeDrawableChecked = 10;
        public static final int SwipeListView_swipeDrawableUnchecked = 11;
        public static final int SwipeListView_swipeFrontView = 5;
        public static final int SwipeListView_swipeMode = 7;
        public static final int SwipeListView_swipeOffsetLeft = 2;
        public static final int SwipeListView_swipeOffsetRight = 3;
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        public static final int[] TitleBar = {
            2130771968, 2130771969, 2130771970, 2130771971,
            2130771972
        };
        public static final int TitleBar_title_txt = 0;
        public static final int TitleBar_left_btn_txt = 1;
        public static final int TitleBar_right_btn_txt = 2;
        public static final int TitleBar_right_btn_visibility = 4;
        public static final int TitleBar_left_btn_visibility = 3;
        public static final int[] calendar_cell = {
            2130772002, 2130772003, 2130772004, 2130772005,
            2130772006, 2130772007, 2130772008
        };
        public static final int calendar_cell_state_current_month = 1;
        public static final int calendar_cell_state_highlighted = 6;
        public static final int calendar_cell_state_range_first = 3;
        public static final int calendar_cell_state_range_last = 5;
        public static final int calendar_cell_state_range_middle = 4;
        public static final int calendar_cell_state_selectable = 0;
        public static final int calendar_cell_state_today = 2;
    }
}
