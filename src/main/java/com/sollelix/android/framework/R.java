package com.sollelix.android.framework;

public final class R {

    public static final class style {
        public static final int BlackBaseSecondaryText = 2131230733;
        public static final int BlueBaseSecondaryText = 2131230730;
        public static final int ChildBlackBaseSecondaryText = 2131230734;
        public static final int CommonTextAppearanceButton = 2131230725;
        public static final int CommonTextAppearanceListContents = 2131230728;
        public static final int CommonTextAppearanceTitleBlack = 2131230727;
        public static final int CommonTextAppearanceTitleWhite = 2131230726;
        public static final int CustomDialog = 2131230724;
        public static final int FullyTranslucent = 2131230723;
        public static final int GrayBaseSecondaryText = 2131230732;
        public static final int GrayBaseSmallText = 2131230737;
        public static final int OrangeBaseSecondaryText = 2131230731;
        public static final int OrangeBaseSmallText = 2131230736;
        public static final int TallTitleBarTheme = 2131230722;
        public static final int WhiteBaseSecondaryText = 2131230735;
        public static final int YellowBaseSecondaryText = 2131230729;
        public static final int message_alert = 2131230721;
    }

    public static final class string {
        public static final int alreadyDoneErrorMessage = 2131165217;
        public static final int apiKeyErrorMessage = 2131165216;
        public static final int app_name = 2131165184;
        public static final int bedKeyErrorMessage = 2131165215;
        public static final int bedMethodErrorMessage = 2131165214;
        public static final int bedRequestErrorMessage = 2131165213;
        public static final int buttonContinue = 2131165209;
        public static final int button_back = 2131165253;
        public static final int button_cancel = 2131165240;
        public static final int button_change = 2131165245;
        public static final int button_close = 2131165241;
        public static final int button_complete = 2131165248;
        public static final int button_delete = 2131165247;
        public static final int button_done = 2131165252;
        public static final int button_edit = 2131165244;
        public static final int button_home = 2131165249;
        public static final int button_login = 2131165242;
        public static final int button_logout = 2131165243;
        public static final int button_next = 2131165250;
        public static final int button_no = 2131165239;
        public static final int button_ok = 2131165237;
        public static final int button_reset = 2131165251;
        public static final int button_search = 2131165246;
        public static final int button_yes = 2131165238;
        public static final int cacheCategorySize = 2131165256;
        public static final int cacheExpirationTime = 2131165255;
        public static final int cacheImageExpirationTime = 2131165258;
        public static final int cacheImageSize = 2131165259;
        public static final int cacheProductSize = 2131165257;
        public static final int deleteFailMessage = 2131165231;
        public static final int empty = 2131165187;
        public static final int error = 2131165207;
        public static final int failedLoginErrorMessage = 2131165212;
        public static final int googleMapsUrlTemplate = 2131165254;
        public static final int imageUploadFailErrorMessage = 2131165221;
        public static final int impossibleJobErrorMessage = 2131165218;
        public static final int loading = 2131165188;
        public static final int loadingMore = 2131165186;
        public static final int locationMinimalDistance = 2131165262;
        public static final int locationTimeUpdate = 2131165261;
        public static final int login_auto_login = 2131165193;
        public static final int login_name_hint = 2131165190;
        public static final int login_name_title = 2131165189;
        public static final int login_password_hint = 2131165192;
        public static final int login_password_title = 2131165191;
        public static final int map_gps_off_message = 2131165195;
        public static final int map_gps_off_title = 2131165194;
        public static final int map_location_fail_message = 2131165197;
        public static final int map_location_fail_title = 2131165196;
        public static final int maxZoomPix = 2131165260;
        public static final int msg_clipboard_copy_success = 2131165199;
        public static final int msg_exist_contact = 2131165202;
        public static final int msg_loading_current_location = 2131165200;
        public static final int msg_now_loading = 2131165201;
        public static final int msg_save_complete = 2131165205;
        public static final int msg_save_contact_err = 2131165204;
        public static final int msg_saved_contact = 2131165203;
        public static final int msg_upload_complete = 2131165206;
        public static final int needToValidateRealIdMessage = 2131165226;
        public static final int networkProblem = 2131165210;
        public static final int noInputUserPasswdMessage = 2131165234;
        public static final int noInputUseridMessage = 2131165233;
        public static final int noMatches = 2131165198;
        public static final int no_current_location = 2131165236;
        public static final int no_use_external_memory = 2131165235;
        public static final int recommandFailMessage = 2131165230;
        public static final int registrationFailMessage = 2131165229;
        public static final int runtimeExceptionMessage = 2131165222;
        public static final int searchFailMessage = 2131165228;
        public static final int serverProblem = 2131165211;
        public static final int siteCodeErrorMessage = 2131165224;
        public static final int unKnownErrorMessage = 2131165232;
        public static final int unKnownKwdMessage = 2131165220;
        public static final int unKnownUserMessage = 2131165219;
        public static final int unknownIdMessage = 2131165225;
        public static final int unknownIdOrPasswordMessage = 2131165223;
        public static final int unmatchedPasswordMessage = 2131165227;
        public static final int warning = 2131165208;
    }

    public static final class raw {
        public static final int a_0 = 2131099648;
    }

    public static final class layout {
        public static final int loading_header = 2130903067;
    }

    public static final class id {
        public static final int item_loading = 2131492970;
        public static final int item_text = 2131492971;
        public static final int tagBackground = 2131492866;
        public static final int tagImageURL = 2131492864;
        public static final int tagLoading = 2131492869;
        public static final int tagPromoURL = 2131492865;
        public static final int tagScaleType = 2131492867;
        public static final int tagWebImage = 2131492868;
    }

    public static final class drawable {
        public static final int facebook_icon = 2130837791;
        public static final int gallery_frame_preview = 2130837804;
        public static final int gallery_frame_preview_pressed = 2130837805;
        public static final int gallery_frame_preview_selector = 2130837806;
        public static final int icon = 2130837819;
        public static final int loading01 = 2130837846;
        public static final int loading02 = 2130837847;
        public static final int loading03 = 2130837848;
        public static final int loading04 = 2130837849;
        public static final int loading05 = 2130837850;
        public static final int loading06 = 2130837851;
        public static final int loading07 = 2130837852;
        public static final int loading08 = 2130837853;
        public static final int loading09 = 2130837854;
        public static final int loading10 = 2130837855;
        public static final int loading11 = 2130837856;
        public static final int loading12 = 2130837857;
        public static final int wheel_bg = 2130837897;
        public static final int wheel_val = 2130837898;
        public static final int winset_processing_full_ani01_bg = 2130837899;
        public static final int winset_processing_full_ani02_bg = 2130837900;
        public static final int winset_processing_full_ani03_bg = 2130837901;
        public static final int winset_processing_full_ani04_bg = 2130837902;
        public static final int winset_processing_full_ani05_bg = 2130837903;
        public static final int winset_processing_full_ani06_bg = 2130837904;
        public static final int winset_processing_full_ani07_bg = 2130837905;
        public static final int winset_processing_full_ani08_bg = 2130837906;
    }

    public static final class dimen {
        public static final int list_item_height = 2131427328;
    }

    public static final class color {
        public static final int appwidget_error_color = 2131296279;
        public static final int black = 2131296264;
        public static final int black50 = 2131296265;
        public static final int blue = 2131296257;
        public static final int blue_base_font_color = 2131296269;
        public static final int bubble_dark_background = 2131296277;
        public static final int child_content_base_font_color = 2131296273;
        public static final int content_base_font_color = 2131296267;
        public static final int darkgray = 2131296263;
        public static final int delete_color_filter = 2131296278;
        public static final int gesture_color = 2131296281;
        public static final int gray = 2131296261;
        public static final int gray_base_font_color = 2131296271;
        public static final int green = 2131296259;
        public static final int grid_dark_background = 2131296276;
        public static final int indexer_font_color = 2131296274;
        public static final int menu_background = 2131296283;
        public static final int noitem_text = 2131296284;
        public static final int orange = 2131296260;
        public static final int orange_base_font_color = 2131296270;
        public static final int purple = 2131296266;
        public static final int red = 2131296258;
        public static final int snag_callout_color = 2131296280;
        public static final int sub_text_gray = 2131296262;
        public static final int transparent = 2131296285;
        public static final int uncertain_gesture_color = 2131296282;
        public static final int white = 2131296256;
        public static final int white_base_font_color = 2131296272;
        public static final int window_background = 2131296275;
        public static final int yellow_base_font_color = 2131296268;
    }

    public static final class array {
        public static final int preference_attach_size = 2131361792;
    }

    public static final class anim {
        public static final int blur = 2130968576;
        public static final int fade = 2130968577;
        public static final int fade_in_fast = 2130968578;
        public static final int fade_in_long = 2130968579;
        public static final int fade_out_fast = 2130968580;
        public static final int fade_out_long = 2130968581;
        public static final int hold = 2130968582;
        public static final int list_progressbar = 2130968583;
        public static final int loading = 2130968584;
        public static final int push_left_in = 2130968585;
        public static final int push_left_out = 2130968586;
        public static final int push_right_in = 2130968587;
        public static final int push_right_out = 2130968588;
        public static final int rotate = 2130968589;
        public static final int slide_bottom_in = 2130968590;
        public static final int slide_bottom_out = 2130968591;
        public static final int slide_in_vertical = 2130968592;
        public static final int slide_left_in = 2130968593;
        public static final int slide_left_out = 2130968594;
        public static final int slide_out_vertical = 2130968595;
        public static final int slide_right_in = 2130968596;
        public static final int slide_right_out = 2130968597;
        public static final int slide_top_in = 2130968598;
        public static final int slide_top_out = 2130968599;
        public static final int transition_in = 2130968600;
        public static final int transition_out = 2130968601;
    }
}
