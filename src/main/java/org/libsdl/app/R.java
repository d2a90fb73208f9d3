package org.libsdl.app;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130771971;
        public static final int circleCrop = 2130771970;
        public static final int colorScheme = 2130771972;
        public static final int imageAspectRatio = 2130771969;
        public static final int imageAspectRatioAdjust = 2130771968;
        public static final int scopeUris = 2130771973;
    }

    public static final class color {
        public static final int com_mixpanel_android_selected = 2131296256;
        public static final int common_google_signin_btn_text_dark = 2131296273;
        public static final int common_google_signin_btn_text_dark_default = 2131296257;
        public static final int common_google_signin_btn_text_dark_disabled = 2131296258;
        public static final int common_google_signin_btn_text_dark_focused = 2131296259;
        public static final int common_google_signin_btn_text_dark_pressed = 2131296260;
        public static final int common_google_signin_btn_text_light = 2131296274;
        public static final int common_google_signin_btn_text_light_default = 2131296261;
        public static final int common_google_signin_btn_text_light_disabled = 2131296262;
        public static final int common_google_signin_btn_text_light_focused = 2131296263;
        public static final int common_google_signin_btn_text_light_pressed = 2131296264;
        public static final int common_plus_signin_btn_text_dark = 2131296275;
        public static final int common_plus_signin_btn_text_dark_default = 2131296265;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131296266;
        public static final int common_plus_signin_btn_text_dark_focused = 2131296267;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131296268;
        public static final int common_plus_signin_btn_text_light = 2131296276;
        public static final int common_plus_signin_btn_text_light_default = 2131296269;
        public static final int common_plus_signin_btn_text_light_disabled = 2131296270;
        public static final int common_plus_signin_btn_text_light_focused = 2131296271;
        public static final int common_plus_signin_btn_text_light_pressed = 2131296272;
    }

    public static final class drawable {
        public static final int com_mixpanel_android_arrowleft = 2130837504;
        public static final int com_mixpanel_android_arrowleft_faded = 2130837505;
        public static final int com_mixpanel_android_arrowleft_insets = 2130837506;
        public static final int com_mixpanel_android_arrowleft_states = 2130837507;
        public static final int com_mixpanel_android_arrowright = 2130837508;
        public static final int com_mixpanel_android_arrowright_faded = 2130837509;
        public static final int com_mixpanel_android_arrowright_insets = 2130837510;
        public static final int com_mixpanel_android_arrowright_states = 2130837511;
        public static final int com_mixpanel_android_checkmark = 2130837512;
        public static final int com_mixpanel_android_checkmark_states = 2130837513;
        public static final int com_mixpanel_android_choice_first_states = 2130837514;
        public static final int com_mixpanel_android_choice_last_states = 2130837515;
        public static final int com_mixpanel_android_choice_middle_states = 2130837516;
        public static final int com_mixpanel_android_close = 2130837517;
        public static final int com_mixpanel_android_close_new = 2130837518;
        public static final int com_mixpanel_android_ic_bell = 2130837519;
        public static final int com_mixpanel_android_ic_clipboard_checkmark = 2130837520;
        public static final int com_mixpanel_android_ic_coin = 2130837521;
        public static final int com_mixpanel_android_ic_flag = 2130837522;
        public static final int com_mixpanel_android_ic_gear = 2130837523;
        public static final int com_mixpanel_android_ic_inbox = 2130837524;
        public static final int com_mixpanel_android_ic_megaphone = 2130837525;
        public static final int com_mixpanel_android_ic_phone = 2130837526;
        public static final int com_mixpanel_android_ic_rocket = 2130837527;
        public static final int com_mixpanel_android_ic_sale_tag = 2130837528;
        public static final int com_mixpanel_android_ic_sync = 2130837529;
        public static final int com_mixpanel_android_ic_trophy = 2130837530;
        public static final int com_mixpanel_android_ic_vip = 2130837531;
        public static final int com_mixpanel_android_ic_warning = 2130837532;
        public static final int com_mixpanel_android_logo = 2130837533;
        public static final int com_mixpanel_android_mini_inapp_rounded = 2130837534;
        public static final int com_mixpanel_android_nocolor_list = 2130837535;
        public static final int com_mixpanel_android_rounded_bottom = 2130837536;
        public static final int com_mixpanel_android_rounded_bottom_selected = 2130837537;
        public static final int com_mixpanel_android_rounded_top = 2130837538;
        public static final int com_mixpanel_android_rounded_top_selected = 2130837539;
        public static final int com_mixpanel_android_square = 2130837540;
        public static final int com_mixpanel_android_square_dropshadow = 2130837541;
        public static final int com_mixpanel_android_square_nodropshadow = 2130837542;
        public static final int com_mixpanel_android_square_selected = 2130837543;
        public static final int com_mixpanel_android_text_answer_border = 2130837544;
        public static final int common_full_open_on_phone = 2130837545;
        public static final int common_google_signin_btn_icon_dark = 2130837546;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837547;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837548;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837549;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837550;
        public static final int common_google_signin_btn_icon_light = 2130837551;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837552;
        public static final int common_google_signin_btn_icon_light_focused = 2130837553;
        public static final int common_google_signin_btn_icon_light_normal = 2130837554;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837555;
        public static final int common_google_signin_btn_text_dark = 2130837556;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837557;
        public static final int common_google_signin_btn_text_dark_focused = 2130837558;
        public static final int common_google_signin_btn_text_dark_normal = 2130837559;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837560;
        public static final int common_google_signin_btn_text_light = 2130837561;
        public static final int common_google_signin_btn_text_light_disabled = 2130837562;
        public static final int common_google_signin_btn_text_light_focused = 2130837563;
        public static final int common_google_signin_btn_text_light_normal = 2130837564;
        public static final int common_google_signin_btn_text_light_pressed = 2130837565;
        public static final int common_ic_googleplayservices = 2130837566;
        public static final int common_plus_signin_btn_icon_dark = 2130837567;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837568;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837569;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837570;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837571;
        public static final int common_plus_signin_btn_icon_light = 2130837572;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837573;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837574;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837575;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837576;
        public static final int common_plus_signin_btn_text_dark = 2130837577;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837578;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837579;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837580;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837581;
        public static final int common_plus_signin_btn_text_light = 2130837582;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837583;
        public static final int common_plus_signin_btn_text_light_focused = 2130837584;
        public static final int common_plus_signin_btn_text_light_normal = 2130837585;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837586;
        public static final int splash_image = 2130837587;
        public static final int splash_screen = 2130837588;
        public static final int ui_forward_button = 2130837589;
    }

    public static final class id {
        public static final int adjust_height = 2131427328;
        public static final int adjust_width = 2131427329;
        public static final int auto = 2131427334;
        public static final int com_mixpanel_android_activity_survey_id = 2131427346;
        public static final int com_mixpanel_android_button_exit = 2131427351;
        public static final int com_mixpanel_android_button_exit_wrapper = 2131427338;
        public static final int com_mixpanel_android_button_next = 2131427349;
        public static final int com_mixpanel_android_button_previous = 2131427347;
        public static final int com_mixpanel_android_image_close = 2131427339;
        public static final int com_mixpanel_android_multiple_choice_answer_text = 2131427352;
        public static final int com_mixpanel_android_notification_bottom_wrapper = 2131427340;
        public static final int com_mixpanel_android_notification_button = 2131427343;
        public static final int com_mixpanel_android_notification_gradient = 2131427337;
        public static final int com_mixpanel_android_notification_image = 2131427345;
        public static final int com_mixpanel_android_notification_second_button = 2131427344;
        public static final int com_mixpanel_android_notification_subtext = 2131427342;
        public static final int com_mixpanel_android_notification_title = 2131427341;
        public static final int com_mixpanel_android_progress_text = 2131427348;
        public static final int com_mixpanel_android_question_card_holder = 2131427350;
        public static final int dark = 2131427335;
        public static final int icon_only = 2131427331;
        public static final int light = 2131427336;
        public static final int none = 2131427330;
        public static final int skip_button = 2131427354;
        public static final int standard = 2131427332;
        public static final int video_view = 2131427353;
        public static final int wide = 2131427333;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361792;
    }

    public static final class layout {
        public static final int com_mixpanel_android_activity_notification_full = 2130968576;
        public static final int com_mixpanel_android_activity_notification_mini = 2130968577;
        public static final int com_mixpanel_android_activity_survey = 2130968578;
        public static final int com_mixpanel_android_first_choice_answer = 2130968579;
        public static final int com_mixpanel_android_last_choice_answer = 2130968580;
        public static final int com_mixpanel_android_middle_choice_answer = 2130968581;
        public static final int com_mixpanel_android_question_card = 2130968582;
        public static final int main = 2130968583;
        public static final int video_activity = 2130968584;
    }

    public static final class mipmap {
        public static final int app_icon = 2130903040;
        public static final int app_icon_round = 2130903041;
    }

    public static final class string {
        public static final int app_name = 2131165226;
        public static final int com_mixpanel_android_close = 2131165215;
        public static final int com_mixpanel_android_done = 2131165216;
        public static final int com_mixpanel_android_exit = 2131165217;
        public static final int com_mixpanel_android_logo = 2131165218;
        public static final int com_mixpanel_android_next = 2131165219;
        public static final int com_mixpanel_android_no_thanks = 2131165220;
        public static final int com_mixpanel_android_notification_image = 2131165221;
        public static final int com_mixpanel_android_previous = 2131165222;
        public static final int com_mixpanel_android_sure = 2131165223;
        public static final int com_mixpanel_android_survey_prompt_dialog_message = 2131165224;
        public static final int com_mixpanel_android_survey_prompt_dialog_title = 2131165225;
        public static final int common_google_play_services_api_unavailable_text = 2131165184;
        public static final int common_google_play_services_enable_button = 2131165185;
        public static final int common_google_play_services_enable_text = 2131165186;
        public static final int common_google_play_services_enable_title = 2131165187;
        public static final int common_google_play_services_install_button = 2131165188;
        public static final int common_google_play_services_install_text_phone = 2131165189;
        public static final int common_google_play_services_install_text_tablet = 2131165190;
        public static final int common_google_play_services_install_title = 2131165191;
        public static final int common_google_play_services_invalid_account_text = 2131165192;
        public static final int common_google_play_services_invalid_account_title = 2131165193;
        public static final int common_google_play_services_network_error_text = 2131165194;
        public static final int common_google_play_services_network_error_title = 2131165195;
        public static final int common_google_play_services_notification_ticker = 2131165196;
        public static final int common_google_play_services_resolution_required_text = 2131165197;
        public static final int common_google_play_services_resolution_required_title = 2131165198;
        public static final int common_google_play_services_restricted_profile_text = 2131165199;
        public static final int common_google_play_services_restricted_profile_title = 2131165200;
        public static final int common_google_play_services_sign_in_failed_text = 2131165201;
        public static final int common_google_play_services_sign_in_failed_title = 2131165202;
        public static final int common_google_play_services_unknown_issue = 2131165203;
        public static final int common_google_play_services_unsupported_text = 2131165204;
        public static final int common_google_play_services_unsupported_title = 2131165205;
        public static final int common_google_play_services_update_button = 2131165206;
        public static final int common_google_play_services_update_text = 2131165207;
        public static final int common_google_play_services_update_title = 2131165208;
        public static final int common_google_play_services_updating_text = 2131165209;
        public static final int common_google_play_services_updating_title = 2131165210;
        public static final int common_google_play_services_wear_update_text = 2131165211;
        public static final int common_open_on_phone = 2131165212;
        public static final int common_signin_button_text = 2131165213;
        public static final int common_signin_button_text_long = 2131165214;
        public static final int facebook_app_id = 2131165227;
    }

    public static final class style {
        public static final int SplashTheme = 2131230721;
        public static final int com_mixpanel_android_SurveyActivityAnimation = 2131230722;
        public static final int com_mixpanel_android_SurveyActivityTheme = 2131230720;
    }

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
    }

    public static final class animator {
        public static final int com_mixpanel_android_slide_down = 2131099648;
    }

    public static final class anim {
        public static final int com_mixpanel_android_fade_in = 2131034112;
        public static final int com_mixpanel_android_fade_out = 2131034113;
    }
}
