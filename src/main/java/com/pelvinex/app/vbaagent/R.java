package com.pelvinex.app.vbaagent;

// Resource identifier constants for the string and style resources.

public final class R {
    private R(){}

    public static final class anim {
        private anim(){}
        public static int anim_fade_in=0x7f01000c,anim_fade_out=0x7f01000d,anim_fade_out_unlock=0x7f01000e,anim_success=0x7f01000f;
        public static int anim_translate=0x7f010010,bounce=0x7f010011,card_up_down=0x7f01001e,cbp_payment_card_rotation=0x7f01001f,cbp_payment_vertical_card_anim=0x7f010020;
        public static int ease_in_back_interpolator=0x7f010025,ease_in_out_back_interpolator=0x7f010026,ease_in_out_sine_interpolator=0x7f010027,ease_in_sine_interpolator=0x7f010028;
        public static int ease_out_back_interpolator=0x7f010029,ease_out_sine_interpolator=0x7f01002a,fab_background_fade_in=0x7f01002b,fab_background_fade_out=0x7f01002c,from_bottom=0x7f01002e;
        public static int lock_rotate=0x7f01002f,move=0x7f010030,rotate=0x7f010038,slide_in_bottom=0x7f010039,slide_in_left=0x7f01003a,slide_in_right=0x7f01003b;
        public static int slide_out_left=0x7f01003c,slide_out_right=0x7f01003d,tilt_unlock=0x7f01003e,to_bottom=0x7f01003f,unlock_rotate=0x7f010040,vdc_slide_in_right=0x7f010041;
        public static int vdc_slide_out_left=0x7f010042,vdca_provisioning_slide_in_left=0x7f010043,vdca_provisioning_slide_in_right=0x7f010044,vdca_provisioning_slide_out_left=0x7f010045;
        public static int vdca_provisioning_slide_out_right=0x7f010046,vsu_delay_idle_hide=0x7f010047,vsu_slide_in_right=0x7f010048,vsu_slide_out_left=0x7f010049,zoom_in=0x7f01004a;
        public static int zoom_in_main_menu=0x7f01004b,zoom_out_card_launch=0x7f01004c,zoom_out_card_view_launch=0x7f01004d,zoom_out_circle=0x7f01004e,zoom_out_circle_gray=0x7f01004f;
        public static int zoom_out_circle_gray_multi=0x7f010050,zoom_out_in_main_menu=0x7f010051;
    }

    public static final class animator {
        private animator(){}
        public static int ui_components_button_elevation=0x7f02001f;
    }

    public static final class array {
        private array(){}
        public static int country_array=0x7f030000,working_days=0x7f030003;
    }

    public static final class attr {
        private attr(){}
        public static int allowCopy=0x7f04002c,analyticsText=0x7f040033,animDuration=0x7f040034,autoSizeEnable=0x7f04003f,autoSizeTextMaxSize=0x7f040044;
        public static int autoSizeTextMinSize=0x7f040045,blankErrorMessage=0x7f040065,borderStrokeWidth=0x7f040066,btnCornerRadius=0x7f040079,cardBackgroundColor=0x7f04008f;
        public static int cardCornerRadius=0x7f040090,cardElevation=0x7f040091,cardMaxElevation=0x7f040093,cardPreventCornerOverlap=0x7f040094,cardUseCompatPadding=0x7f040095;
        public static int centered=0x7f040097,civ_border_color=0x7f0400bd,civ_border_overlay=0x7f0400be,civ_border_width=0x7f0400bf,civ_fill_color=0x7f0400c0;
        public static int clientMandatoryFieldOverride=0x7f0400c3,contentPadding=0x7f0400fc,contentPaddingBottom=0x7f0400fd,contentPaddingLeft=0x7f0400ff,contentPaddingRight=0x7f040100;
        public static int contentPaddingTop=0x7f040102,countryCode=0x7f040118,customAccessibilityMessage=0x7f04011c,duration=0x7f04014d,emptyErrorMessage=0x7f040155;
        public static int endRadius=0x7f04015d,fadeFactor=0x7f04017d,fieldName=0x7f040183,fillColor=0x7f040184,fillStrokeColor=0x7f040185;
        public static int flipDrawable=0x7f040189,flipDuration=0x7f04018a,flipInterpolator=0x7f04018b,flipRotations=0x7f04018c,floatLabelHint=0x7f04018d;
        public static int floatLabelSidePadding=0x7f04018e,floatLabelTextAppearance=0x7f04018f,hideLabelHint=0x7f0401c1,horizontalSpacing=0x7f0401cc,imgSrc=0x7f0401da;
        public static int inputType=0x7f0401e3,instantValidation=0x7f0401e5,invisibleHint=0x7f0401e6,isAnimated=0x7f0401e7,isButtonLink=0x7f0401e8;
        public static int isFlipped=0x7f0401e9,isMepButtonLink=0x7f0401ec,isMepSecondary=0x7f0401ed,isMepSuspended=0x7f0401ee,isRequiredField=0x7f0401ef;
        public static int isSecondary=0x7f0401f0,isSuspended=0x7f0401f1,isValueCurrency=0x7f0401f2,layout_breakLine=0x7f04021f,layout_horizontalSpacing=0x7f040255;
        public static int left_image=0x7f04025b,left_image_tint=0x7f04025c,length=0x7f04025d,lengthErrorMessage=0x7f04025e,loadingDrawable=0x7f040275;
        public static int maxDigits=0x7f04029a,maxRange=0x7f04029e,mepButtonColor=0x7f0402a4,mepButtonCornerRadius=0x7f0402a5,mepFlipDrawable=0x7f0402a6;
        public static int mepFlipDuration=0x7f0402a7,mepFlipInterpolator=0x7f0402a8,mepFlipRotations=0x7f0402a9,mepImgSrc=0x7f0402aa,mepIsAnimated=0x7f0402ab;
        public static int mepIsFlipped=0x7f0402ac,mepLoadingDrawable=0x7f0402ad,mepReverseRotation=0x7f0402ae,mepRippleColor=0x7f0402af,mepRoundedCornerRadius=0x7f0402b0;
        public static int minDigits=0x7f0402b2,minRange=0x7f0402b5,name=0x7f0402d6,onFocusHint=0x7f0402e5,option_end_image=0x7f0402eb;
        public static int option_end_image_tint=0x7f0402ec,option_subtitle=0x7f0402ed,option_subtitle_color=0x7f0402ee,option_title=0x7f0402ef,option_title_color=0x7f0402f0;
        public static int pageColor=0x7f0402fb,pattern=0x7f040306,patternErrorMessage=0x7f040307,phase=0x7f04030d,radius=0x7f04032b;
        public static int reverseRotation=0x7f040337,right_image=0x7f040338,right_image_tint=0x7f040339,rippleColor=0x7f04033a,rippleType=0x7f04033b;
        public static int roundedCornerRadius=0x7f04033e,selectedColor=0x7f04034d,shimmer_auto_start=0x7f040355,shimmer_base_alpha=0x7f040356,shimmer_base_color=0x7f040357;
        public static int shimmer_clip_to_children=0x7f040358,shimmer_colored=0x7f040359,shimmer_direction=0x7f04035a,shimmer_dropoff=0x7f04035b,shimmer_duration=0x7f04035c;
        public static int shimmer_fixed_height=0x7f04035d,shimmer_fixed_width=0x7f04035e,shimmer_height_ratio=0x7f04035f,shimmer_highlight_alpha=0x7f040360,shimmer_highlight_color=0x7f040361;
        public static int shimmer_intensity=0x7f040362,shimmer_repeat_count=0x7f040363,shimmer_repeat_delay=0x7f040364,shimmer_repeat_mode=0x7f040365,shimmer_shape=0x7f040366;
        public static int shimmer_start_delay=0x7f040367,shimmer_tilt=0x7f040368,shimmer_width_ratio=0x7f040369,snap=0x7f04037c,startRadius=0x7f040390;
        public static int strokeColor=0x7f04039a,strokeWidth=0x7f04039b,stroke_Color=0x7f04039c,stroke_Width=0x7f04039d,subtitle_text=0x7f0403a5;
        public static int subtitle_text_color=0x7f0403a6,title_text=0x7f04040e,title_text_color=0x7f04040f,unselectedColor=0x7f040434,validName=0x7f040439;
        public static int validations=0x7f04043a,vdeAllowCopy=0x7f04043c,vdeButtonText=0x7f04043d,vdeButtonTextColor=0x7f04043e,vdeButtonTextSize=0x7f04043f;
        public static int vdeButtonTextStyle=0x7f040440,vdeDrawableEnd=0x7f040441,vdeDrawableStart=0x7f040442,vdeDrawableTint=0x7f040443,vdeInstantValidation=0x7f040444;
        public static int vdeMaxLines=0x7f040445,verticalSpacing=0x7f040447,vpiCirclePageIndicatorStyle=0x7f04044b,vsuAllowCopy=0x7f04044c,vsuInstantValidation=0x7f04044d;
    }

    public static final class bool {
        private bool(){}
        public static int app_link_enabled=0x7f050002,background_image=0x7f050003,default_circle_indicator_centered=0x7f050004,default_circle_indicator_snap=0x7f050005,default_fiv_isAnimated=0x7f050006;
        public static int default_fiv_isFlipped=0x7f050007,default_fiv_isRotationReversed=0x7f050008,mep_default_fiv_isAnimated=0x7f05000c,mep_default_fiv_isFlipped=0x7f05000d,mep_default_fiv_isRotationReversed=0x7f05000e;
        public static int vmcp_config_key_enable_analytics_reporting=0x7f050010,vmcp_config_key_gtm_enabled=0x7f050011,vmcp_config_key_is_3ds_authenticator=0x7f050012,vmcp_config_key_is_crashlytics_enabled=0x7f050013,vmcp_config_key_is_ingo_enabled=0x7f050014;
        public static int vmcp_config_key_is_mvisa_enabled=0x7f050015,vmcp_config_key_is_sim_enabled=0x7f050016,vmcp_config_key_is_vts_6x_enabled=0x7f050017,vmcp_config_key_is_web_sdk_headless_enabled=0x7f050018,vmcp_config_key_is_web_sdk_with_ui_enabled=0x7f050019;
        public static int vmcp_config_key_mcoe_enroll_enabled=0x7f05001a,vmcp_config_key_should_skip_bootstrap_configuration=0x7f05001b;
    }

    public static final class color {
        private color(){}
        public static int action_border_color = 0x7f06003e;
        public static int alert_dialog_button_color = 0x7f06003f;
        public static int alert_small_chip = 0x7f060040;
        public static int alert_state_on_color = 0x7f060041;
        public static int alwaysOnSuggestionClose = 0x7f060042;
        public static int app_launch_background_color = 0x7f060045;
        public static int background_gradient = 0x7f060048;
        public static int background_gradient_end_color = 0x7f060049;
        public static int black = 0x7f06004d;
        public static int blue = 0x7f06004e;
        public static int card_activated_btn_text_color = 0x7f06005d;
        public static int cardless_atm_secondary_cta_text_color = 0x7f06005e;
        public static int colorMenuTextDisabled = 0x7f060066;
        public static int colorMenuTextEnabled = 0x7f060067;
        public static int colorMenuTextPressed = 0x7f060068;
        public static int colorPrimary = 0x7f060069;
        public static int core_text_input_layout_hint = 0x7f060077;
        public static int dark_grey = 0x7f06008b;
        public static int darker_grey = 0x7f06009e;
        public static int default_background_color = 0x7f06009f;
        public static int default_circle_indicator_fill_color = 0x7f0600a0;
        public static int default_circle_indicator_page_color = 0x7f0600a1;
        public static int default_circle_indicator_stroke_color = 0x7f0600a2;
        public static int default_header_background_color = 0x7f0600a3;
        public static int default_hint_text_color = 0x7f0600a4;
        public static int default_hyperlink_color = 0x7f0600a5;
        public static int default_image_background_text_color = 0x7f0600a6;
        public static int default_image_bg_status_bar_color = 0x7f0600a7;
        public static int default_input_error_text_color = 0x7f0600a8;
        public static int default_input_status_text_color = 0x7f0600a9;
        public static int default_input_text_color = 0x7f0600aa;
        public static int default_input_text_color_disabled = 0x7f0600ab;
        public static int default_input_text_underline_color = 0x7f0600ac;
        public static int default_label_text_color = 0x7f0600ad;
        public static int default_primary = 0x7f0600ae;
        public static int default_primary_background_text_color = 0x7f0600af;
        public static int default_primary_button_text_color = 0x7f0600b0;
        public static int default_primary_overlay = 0x7f0600b1;
        public static int default_secondary = 0x7f0600b2;
        public static int default_secondary_button_text_color = 0x7f0600b3;
        public static int default_secondary_overlay = 0x7f0600b4;
        public static int default_status_bar_color = 0x7f0600b5;
        public static int default_text_color_wgac_451 = 0x7f0600b6;
        public static int dialog_pin_already_set_pin_title = 0x7f0600dd;
        public static int dialog_pin_keep_pin_color = 0x7f0600de;
        public static int dialog_pin_separated_line = 0x7f0600df;
        public static int gray_default = 0x7f0600eb;
        public static int gray_default_lock_anim = 0x7f0600ec;
        public static int gray_vtns_search = 0x7f0600ed;
        public static int green = 0x7f0600ee;
        public static int grey = 0x7f0600ef;
        public static int grey_dark = 0x7f0600f0;
        public static int gsm_error_color = 0x7f0600f1;
        public static int gsm_error_status_bar = 0x7f0600f2;
        public static int gsm_gray = 0x7f0600f3;
        public static int gsm_gray_status_bar = 0x7f0600f4;
        public static int gsm_information_color = 0x7f0600f5;
        public static int gsm_information_status_bar = 0x7f0600f6;
        public static int gsm_success_color = 0x7f0600f7;
        public static int gsm_success_status_bar = 0x7f0600f8;
        public static int gsm_warning_color = 0x7f0600f9;
        public static int gsm_warning_status_bar = 0x7f0600fa;
        public static int header_background_color = 0x7f0600fb;
        public static int header_primary_button_background_color = 0x7f0600fc;
        public static int header_primary_button_border_color = 0x7f0600fd;
        public static int header_primary_button_text_color = 0x7f0600fe;
        public static int image_background_text_color = 0x7f060101;
        public static int light_black = 0x7f060104;
        public static int light_gray = 0x7f060116;
        public static int light_grey = 0x7f060117;
        public static int load_transfer_action_bar_divider = 0x7f06012a;
        public static int load_transfer_button_bg = 0x7f06012b;
        public static int load_transfer_progress_bg = 0x7f06012c;
        public static int loc_dialog_disable_state = 0x7f06012d;
        public static int locator_bg_color = 0x7f06012e;
        public static int locator_detail_view_title_color = 0x7f06012f;
        public static int locator_tv_color = 0x7f060130;
        public static int medium_grey = 0x7f060153;
        public static int medium_light_grey = 0x7f060154;
        public static int mep_blue = 0x7f06015e;
        public static int mep_blue_00 = 0x7f06015f;
        public static int mep_blue_15 = 0x7f060160;
        public static int mep_blue_5a = 0x7f060161;
        public static int mep_core_text_input_layout_hint = 0x7f060162;
        public static int mep_core_text_layout_error = 0x7f060163;
        public static int mep_default_hyperlink_color = 0x7f060164;
        public static int mep_dialog_button_color = 0x7f060165;
        public static int mep_dodger_blue = 0x7f060166;
        public static int mep_error_red = 0x7f060167;
        public static int mep_fab_on_primary_ripple = 0x7f060168;
        public static int mep_fab_on_white_ripple = 0x7f060169;
        public static int mep_grey_22 = 0x7f06016a;
        public static int mep_grey_73 = 0x7f06016b;
        public static int mep_grey_76 = 0x7f06016c;
        public static int mep_grey_8f = 0x7f06016d;
        public static int mep_grey_F9 = 0x7f06016e;
        public static int mep_grey_c2 = 0x7f06016f;
        public static int mep_grey_wcag_3_0_8f = 0x7f060170;
        public static int mep_loading_transparent = 0x7f060171;
        public static int mep_medium_blue = 0x7f060172;
        public static int mep_normal_background_color = 0x7f060173;
        public static int mep_normal_text_color = 0x7f060174;
        public static int mep_page_background = 0x7f060175;
        public static int mep_primary_button_color = 0x7f060176;
        public static int mep_primary_button_color_light = 0x7f060177;
        public static int mep_primary_button_disabled_color = 0x7f060178;
        public static int mep_primary_button_disabled_text_color = 0x7f06017a;
        public static int mep_primary_button_ripple_color = 0x7f06017c;
        public static int mep_primary_button_text_color = 0x7f06017e;
        public static int mep_primary_button_text_color_light = 0x7f06017f;
        public static int mep_primary_color = 0x7f060180;
        public static int mep_secondary_button_color = 0x7f060181;
        public static int mep_secondary_button_color_light = 0x7f060182;
        public static int mep_secondary_button_disabled_color = 0x7f060183;
        public static int mep_secondary_button_disabled_text_color = 0x7f060185;
        public static int mep_secondary_button_ripple_color = 0x7f060187;
        public static int mep_secondary_button_text_color = 0x7f060189;
        public static int mep_secondary_button_text_color_light = 0x7f06018a;
        public static int mep_secondary_color = 0x7f06018b;
        public static int mep_success_green = 0x7f06018c;
        public static int mep_suspendcard_overlay_colour = 0x7f06018d;
        public static int mep_text_color_on_primary_background = 0x7f060192;
        public static int mep_text_color_on_white_background = 0x7f060193;
        public static int mep_warning_yellow = 0x7f060194;
        public static int mep_white = 0x7f060195;
        public static int nav_menu_background_color = 0x7f0601c9;
        public static int nav_menu_divider_color = 0x7f0601ca;
        public static int navigation_color = 0x7f0601cb;
        public static int oid_black = 0x7f0601cf;
        public static int oid_purple_200 = 0x7f0601d0;
        public static int oid_purple_500 = 0x7f0601d1;
        public static int oid_purple_700 = 0x7f0601d2;
        public static int oid_teal_200 = 0x7f0601d3;
        public static int oid_teal_700 = 0x7f0601d4;
        public static int oid_white = 0x7f0601d5;
        public static int old_glory_blue = 0x7f0601d6;
        public static int old_glory_red = 0x7f0601d7;
        public static int overlay_color = 0x7f0601d8;
        public static int overlay_skittle_background = 0x7f0601d9;
        public static int p2m_merchant_icon_bg = 0x7f0601da;
        public static int p2m_visa_card_bg = 0x7f0601db;
        public static int pay_in_store_confirm_payment_text_color = 0x7f0601dc;
        public static int primary_background_text_color = 0x7f0601dd;
        public static int primary_button_background_color = 0x7f0601de;
        public static int primary_button_background_selector = 0x7f0601df;
        public static int primary_button_background_selector_on_primary_background = 0x7f0601e0;
        public static int primary_button_text_color = 0x7f0601e1;
        public static int primary_button_text_color_on_white_background = 0x7f0601e2;
        public static int primary_button_text_selector = 0x7f0601e3;
        public static int primary_button_text_selector_on_white_background = 0x7f0601e4;
        public static int primary_color = 0x7f0601e5;
        public static int push_payments_transactions_error_text = 0x7f0601ee;
        public static int push_payments_transactions_status_declined_bg = 0x7f0601ef;
        public static int push_payments_transactions_status_declined_text_color = 0x7f0601f0;
        public static int push_payments_transactions_status_error_bg = 0x7f0601f1;
        public static int push_payments_transactions_status_error_text_color = 0x7f0601f2;
        public static int push_payments_transactions_status_inprogress_bg = 0x7f0601f3;
        public static int push_payments_transactions_status_inprogress_text_color = 0x7f0601f4;
        public static int push_payments_transactions_status_reversed_bg = 0x7f0601f5;
        public static int push_payments_transactions_status_reversed_text_color = 0x7f0601f6;
        public static int push_payments_transactions_status_success_bg = 0x7f0601f7;
        public static int push_payments_transactions_status_success_text_color = 0x7f0601f8;
        public static int push_provisioning_bg_circle_grey = 0x7f0601f9;
        public static int push_provisioning_bg_color = 0x7f0601fa;
        public static int push_provisioning_blue_button = 0x7f0601fb;
        public static int push_provisioning_card_drop_shadow_grey = 0x7f0601fc;
        public static int push_provisioning_disabled_text_grey = 0x7f0601fd;
        public static int push_provisioning_divider_grey = 0x7f0601fe;
        public static int push_provisioning_inactive_token_blue_button = 0x7f0601ff;
        public static int push_provisioning_inactive_token_text_grey = 0x7f060200;
        public static int push_provisioning_wallet_divider_grey = 0x7f060201;
        public static int quick_access_line_divider_color = 0x7f060202;
        public static int quick_pay_passcode_background = 0x7f060203;
        public static int red_button_background_selector = 0x7f060205;
        public static int red_error_vtns = 0x7f060206;
        public static int secondary_button_background_selector = 0x7f060209;
        public static int secondary_button_background_selector_on_primary_background = 0x7f06020a;
        public static int secondary_button_border_color = 0x7f06020b;
        public static int secondary_button_text_color = 0x7f06020c;
        public static int secondary_button_text_selector = 0x7f06020d;
        public static int secondary_button_text_selector_on_primary_background = 0x7f06020e;
        public static int secondary_color = 0x7f06020f;
        public static int secondary_color_overlay = 0x7f060210;
        public static int section_header = 0x7f060215;
        public static int sign_in_fp_background_colour = 0x7f060216;
        public static int skittle_menu_button_color = 0x7f060217;
        public static int skittle_menu_default_stroke = 0x7f060218;
        public static int status_bar_color = 0x7f060219;
        public static int suspendcard_overlay_colour = 0x7f06021a;
        public static int text_color_on_primary_background = 0x7f060226;
        public static int text_color_on_white_background = 0x7f060227;
        public static int threeds_stepup_background_color = 0x7f060228;
        public static int tlcm_background_white = 0x7f060229;
        public static int tlcm_canvas_tick_icon = 0x7f06022a;
        public static int tlcm_off_switch_circle = 0x7f06022b;
        public static int tlcm_off_switch_track = 0x7f06022c;
        public static int tlcm_on_switch_track = 0x7f06022d;
        public static int tlcm_popup_button_text = 0x7f06022e;
        public static int tlcm_popup_description = 0x7f06022f;
        public static int tlcm_popup_radio_button = 0x7f060230;
        public static int tlcm_popup_title = 0x7f060231;
        public static int tlcm_text_black = 0x7f060232;
        public static int tlcm_text_grey = 0x7f060233;
        public static int tlcm_text_red = 0x7f060234;
        public static int tlcm_text_white = 0x7f060235;
        public static int transparent = 0x7f060238;
        public static int tutorial_alert_row_line = 0x7f060239;
        public static int tutorial_alert_time = 0x7f06023a;
        public static int tutorial_mlc_vd_flag = 0x7f06023b;
        public static int tutorial_mlc_vd_flag_second = 0x7f06023c;
        public static int tutorial_skittle_icon = 0x7f06023d;
        public static int tutorial_skittle_shadow = 0x7f06023e;
        public static int ui_components_red_button_background_selector = 0x7f06023f;
        public static int vcf_alert_dialog_button_color = 0x7f060240;
        public static int vcf_empty_screen_subtitle_text_color = 0x7f060241;
        public static int vdc_alert_dialog_button_color = 0x7f060242;
        public static int vdc_black = 0x7f060243;
        public static int vdc_default_bg_color = 0x7f060244;
        public static int vdc_default_label_text_color = 0x7f060245;
        public static int vdc_divider_line_color = 0x7f060246;
        public static int vdc_grey_73 = 0x7f060247;
        public static int vdc_grey_F9 = 0x7f060248;
        public static int vdc_white = 0x7f060249;
        public static int vdca_mep_default_hyperlink_color = 0x7f06024a;
        public static int vdca_primary_color = 0x7f06024b;
        public static int vdca_text_color_on_primary_background = 0x7f06024c;
        public static int vdca_text_color_on_white_background = 0x7f06024d;
        public static int vdcw_alert_dialog_button_color = 0x7f06024e;
        public static int vdcw_black = 0x7f06024f;
        public static int vdcw_default_bg_color = 0x7f060250;
        public static int vdcw_default_label_text_color = 0x7f060251;
        public static int vdcw_divider_line_color = 0x7f060252;
        public static int vdcw_grey_73 = 0x7f060253;
        public static int vdcw_grey_F9 = 0x7f060254;
        public static int vdcw_white = 0x7f060255;
        public static int vde_dark_red = 0x7f060256;
        public static int vfa_alert_dialog_button_color = 0x7f060259;
        public static int visaOID_alert_dialog_button_color = 0x7f06025a;
        public static int vsu_alert_dialog_button_color = 0x7f06025b;
        public static int vsu_cards_divider_background = 0x7f06025c;
        public static int vsu_contact_us_color = 0x7f06025d;
        public static int vsu_continue_button_disabled_color = 0x7f06025e;
        public static int vsu_dark_red = 0x7f06025f;
        public static int vsu_default_bg_color = 0x7f060260;
        public static int vsu_default_hyperlink_color = 0x7f060261;
        public static int vsu_default_label_text_color = 0x7f060262;
        public static int vsu_dodger_blue = 0x7f060263;
        public static int vsu_enter_code_hint_text_color = 0x7f060264;
        public static int vsu_grey_22 = 0x7f060265;
        public static int vsu_grey_73 = 0x7f060266;
        public static int vsu_grey_76 = 0x7f060267;
        public static int vsu_grey_F9 = 0x7f060268;
        public static int vsu_primary_background_text_color = 0x7f060269;
        public static int vsu_text_color_on_white_background = 0x7f06026a;
        public static int vsu_white = 0x7f06026b;
        public static int warning_red = 0x7f06026c;
        public static int welcome_gray_chevron_tint = 0x7f06026d;
        public static int welcome_light_gray_text = 0x7f06026e;
        public static int white = 0x7f06026f;

    }

    public static final class drawable {
        private drawable(){}
        public static int abc_ic_ab_back_material = 0x7f080096;
        public static int airplane_illustration = 0x7f0800d0;
        public static int background_gradient = 0x7f0800d3;
        public static int background_primary_button = 0x7f0800d4;
        public static int bg_circle_fornumber = 0x7f0800d5;
        public static int bg_contact_list_item = 0x7f0800d6;
        public static int bg_darker_rounded_corner = 0x7f0800d7;
        public static int bg_fingerprint = 0x7f0800d8;
        public static int bg_fingerprint_signin = 0x7f0800d9;
        public static int bg_gradient = 0x7f0800da;
        public static int bg_gsm_shadow = 0x7f0800db;
        public static int bg_icon_main_menu = 0x7f0800dc;
        public static int bg_icon_main_menu_disabled = 0x7f0800dd;
        public static int bg_icon_main_menu_pressed = 0x7f0800de;
        public static int bg_icon_main_menu_selector = 0x7f0800df;
        public static int bg_page_top_gradient_divider = 0x7f0800e0;
        public static int bg_primary_button_default = 0x7f0800e1;
        public static int bg_primary_button_onpress = 0x7f0800e2;
        public static int bg_primary_button_pressed = 0x7f0800e3;
        public static int bg_primary_button_pressed_whitestroke = 0x7f0800e4;
        public static int bg_primary_loading_indicator = 0x7f0800e5;
        public static int bg_reactivate_button_default = 0x7f0800e6;
        public static int bg_reactivate_button_onpress = 0x7f0800e7;
        public static int bg_secondary_button_default = 0x7f0800e8;
        public static int bg_secondary_button_onpress = 0x7f0800e9;
        public static int bg_secondary_button_pressed = 0x7f0800ea;
        public static int bg_shadow = 0x7f0800eb;
        public static int bg_skittle_action_button = 0x7f0800ec;
        public static int bg_terminal_circle = 0x7f0800ed;
        public static int bg_toolbar_shadow = 0x7f0800ee;
        public static int bg_transparent_rounded_corner = 0x7f0800ef;
        public static int btn_no_border = 0x7f0800f4;
        public static int card_art4x = 0x7f0800f9;
        public static int cardless_atm_tilted_card_back_view = 0x7f0800fb;
        public static int check_box_tutorial_checked = 0x7f0800fc;
        public static int check_box_unchecked = 0x7f0800fd;
        public static int checkbox_selector = 0x7f0800fe;
        public static int di_shadow_light = 0x7f08011a;
        public static int edittext_statelist = 0x7f08011c;
        public static int empty_thumb_selector = 0x7f08011d;
        public static int flat_buttontext_statelist = 0x7f080120;
        public static int gradient_divider = 0x7f080123;
        public static int ic_about = 0x7f080125;
        public static int ic_account = 0x7f080126;
        public static int ic_accounts = 0x7f080127;
        public static int ic_action_next_item = 0x7f080128;
        public static int ic_add = 0x7f080129;
        public static int ic_alert = 0x7f08012a;
        public static int ic_alert_circle = 0x7f08012b;
        public static int ic_alert_fallback = 0x7f08012c;
        public static int ic_amount = 0x7f08012d;
        public static int ic_arrow = 0x7f08012e;
        public static int ic_arrow_back = 0x7f08012f;
        public static int ic_arrow_down = 0x7f080130;
        public static int ic_arrow_in_circle = 0x7f080131;
        public static int ic_arrow_next = 0x7f080132;
        public static int ic_arrow_right = 0x7f080133;
        public static int ic_atm = 0x7f080134;
        public static int ic_baseline_arrow_forward = 0x7f080135;
        public static int ic_bin = 0x7f080136;
        public static int ic_black_close = 0x7f080137;
        public static int ic_button_link = 0x7f080138;
        public static int ic_calendar_outline = 0x7f080139;
        public static int ic_card = 0x7f080140;
        public static int ic_card_generic = 0x7f080141;
        public static int ic_card_in_circle = 0x7f080142;
        public static int ic_card_in_circle_task_completed = 0x7f080143;
        public static int ic_card_payment_warning = 0x7f080144;
        public static int ic_card_unlink = 0x7f080145;
        public static int ic_cardless_atm = 0x7f080146;
        public static int ic_cardless_atm_123 = 0x7f080147;
        public static int ic_cardless_atm_find = 0x7f080148;
        public static int ic_cardless_atm_request_code = 0x7f080149;
        public static int ic_cardless_atm_vault_time = 0x7f08014a;
        public static int ic_cardless_digit_bg_gray = 0x7f08014b;
        public static int ic_cards = 0x7f08014c;
        public static int ic_check_bubble = 0x7f08014d;
        public static int ic_checkmark = 0x7f080150;
        public static int ic_checkmark_tiny = 0x7f080151;
        public static int ic_chevron = 0x7f080152;
        public static int ic_chevron_right = 0x7f080153;
        public static int ic_close = 0x7f080155;
        public static int ic_close_black = 0x7f080156;
        public static int ic_close_grey = 0x7f080157;
        public static int ic_close_gsm = 0x7f080158;
        public static int ic_cof_checkmark = 0x7f080159;
        public static int ic_completed = 0x7f08015a;
        public static int ic_contacts = 0x7f08015b;
        public static int ic_continue_arrow = 0x7f08015c;
        public static int ic_customfeatureiconreferenceid_1 = 0x7f08015d;
        public static int ic_customfeatureiconreferenceid_2 = 0x7f08015e;
        public static int ic_customfeatureiconreferenceid_3 = 0x7f08015f;
        public static int ic_customfeatureiconreferenceid_4 = 0x7f080160;
        public static int ic_customfeatureiconreferenceid_5 = 0x7f080161;
        public static int ic_customfeatureiconreferenceid_6 = 0x7f080162;
        public static int ic_customfeatureiconreferenceid_7 = 0x7f080163;
        public static int ic_customfeatureiconreferenceid_8 = 0x7f080164;
        public static int ic_date = 0x7f080165;
        public static int ic_debit_card = 0x7f080166;
        public static int ic_default_card = 0x7f080167;
        public static int ic_default_map = 0x7f080168;
        public static int ic_default_merchant_logo = 0x7f080169;
        public static int ic_default_multi_pin = 0x7f08016a;
        public static int ic_default_pin = 0x7f08016b;
        public static int ic_default_visa_card = 0x7f08016c;
        public static int ic_empty_state = 0x7f08016d;
        public static int ic_error = 0x7f08016e;
        public static int ic_error_card_art_frozen = 0x7f08016f;
        public static int ic_error_fallback = 0x7f080170;
        public static int ic_error_mobile_number = 0x7f080171;
        public static int ic_error_outline_red = 0x7f080172;
        public static int ic_fingerprint = 0x7f080173;
        public static int ic_fingerprint_error = 0x7f080174;
        public static int ic_fingerprint_success = 0x7f080175;
        public static int ic_flag_us = 0x7f080176;
        public static int ic_full_arrow_white_right = 0x7f080177;
        public static int ic_gear = 0x7f080178;
        public static int ic_help = 0x7f080179;
        public static int ic_in_app_msg_card_alerts = 0x7f08017a;
        public static int ic_in_app_msg_card_close = 0x7f08017b;
        public static int ic_in_app_msg_card_frozen = 0x7f08017c;
        public static int ic_in_app_msg_card_lock = 0x7f08017d;
        public static int ic_in_app_msg_card_next_arrow = 0x7f08017e;
        public static int ic_in_app_msg_card_setup_pay_in_store = 0x7f08017f;
        public static int ic_in_app_msg_card_state_expired = 0x7f080180;
        public static int ic_in_app_msg_card_state_link = 0x7f080181;
        public static int ic_in_app_msg_card_state_unverified = 0x7f080182;
        public static int ic_info = 0x7f080183;
        public static int ic_info_add_card_screen = 0x7f080184;
        public static int ic_info_fallback = 0x7f080185;
        public static int ic_ingo_logo = 0x7f080186;
        public static int ic_inline_error = 0x7f080187;
        public static int ic_keyboard_arrow_right_black = 0x7f080188;
        public static int ic_keypad_close = 0x7f08018a;
        public static int ic_launcher = 0x7f08018b;
        public static int ic_launcher_background = 0x7f08018c;
        public static int ic_launcher_foreground = 0x7f08018d;
        public static int ic_legal = 0x7f08018e;
        public static int ic_link_card = 0x7f08018f;
        public static int ic_location = 0x7f080190;
        public static int ic_location_outline = 0x7f080191;
        public static int ic_lock = 0x7f080192;
        public static int ic_lock_card = 0x7f080193;
        public static int ic_lock_permission = 0x7f080194;
        public static int ic_main_page_more_app_site = 0x7f080195;
        public static int ic_manage_payments = 0x7f080196;
        public static int ic_maximize = 0x7f080197;
        public static int ic_merchant = 0x7f080198;
        public static int ic_method = 0x7f080199;
        public static int ic_mobile_info = 0x7f08019a;
        public static int ic_more_app_site = 0x7f08019b;
        public static int ic_more_horizontal = 0x7f08019c;
        public static int ic_nav_activate_card = 0x7f0801a1;
        public static int ic_nav_menu_help = 0x7f0801a2;
        public static int ic_nav_pay_in_store = 0x7f0801a3;
        public static int ic_navigation = 0x7f0801a4;
        public static int ic_next = 0x7f0801a5;
        public static int ic_nfc_symbol = 0x7f0801a6;
        public static int ic_no = 0x7f0801a7;
        public static int ic_notification = 0x7f0801a8;
        public static int ic_numbers = 0x7f0801a9;
        public static int ic_oid_back = 0x7f0801aa;
        public static int ic_oid_clear = 0x7f0801ab;
        public static int ic_oid_close_bottomsheet = 0x7f0801ac;
        public static int ic_oid_info = 0x7f0801ad;
        public static int ic_oid_open = 0x7f0801ae;
        public static int ic_oid_zoom_out_map = 0x7f0801af;
        public static int ic_options_card = 0x7f0801b1;
        public static int ic_options_code = 0x7f0801b2;
        public static int ic_passcode = 0x7f0801b3;
        public static int ic_password_enabled = 0x7f0801b4;
        public static int ic_pause = 0x7f0801b5;
        public static int ic_paused_payments = 0x7f0801b6;
        public static int ic_pay_in_store = 0x7f0801b7;
        public static int ic_payment_success = 0x7f0801b8;
        public static int ic_payments = 0x7f0801b9;
        public static int ic_pays_wallet = 0x7f0801ba;
        public static int ic_paywave_active = 0x7f0801bb;
        public static int ic_paywave_inactive = 0x7f0801bc;
        public static int ic_person = 0x7f0801bd;
        public static int ic_phone = 0x7f0801be;
        public static int ic_phone_icon = 0x7f0801bf;
        public static int ic_phone_off = 0x7f0801c0;
        public static int ic_phone_on = 0x7f0801c1;
        public static int ic_phone_transaction_settled = 0x7f0801c2;
        public static int ic_plus = 0x7f0801c3;
        public static int ic_push_provisioning_card_verify_icon = 0x7f0801c4;
        public static int ic_push_provisioning_phone_icon = 0x7f0801c5;
        public static int ic_quick_alert_card_not_present = 0x7f0801c6;
        public static int ic_quick_alert_cross_border = 0x7f0801c7;
        public static int ic_quick_alert_general_purchase = 0x7f0801c8;
        public static int ic_receipt_dark_bg = 0x7f0801ca;
        public static int ic_receipt_light_bg = 0x7f0801cb;
        public static int ic_receive_money_illustration = 0x7f0801cc;
        public static int ic_rectangle = 0x7f0801cd;
        public static int ic_recurring = 0x7f0801ce;
        public static int ic_recurring_blocked = 0x7f0801cf;
        public static int ic_redeem_button_icon = 0x7f0801d0;
        public static int ic_refresh = 0x7f0801d1;
        public static int ic_refresh_send_code = 0x7f0801d2;
        public static int ic_retry = 0x7f0801d3;
        public static int ic_rewards = 0x7f0801d4;
        public static int ic_scan_to_pay = 0x7f0801d5;
        public static int ic_scan_to_pay_illustration = 0x7f0801d6;
        public static int ic_search = 0x7f0801d7;
        public static int ic_secure_device = 0x7f0801d8;
        public static int ic_secure_device_in_circle = 0x7f0801d9;
        public static int ic_secure_device_in_circle_task_completed = 0x7f0801da;
        public static int ic_settings = 0x7f0801db;
        public static int ic_settings_white = 0x7f0801dc;
        public static int ic_share = 0x7f0801dd;
        public static int ic_signout = 0x7f0801de;
        public static int ic_skittle_dots = 0x7f0801df;
        public static int ic_skittle_icon_one = 0x7f0801e0;
        public static int ic_status = 0x7f0801e1;
        public static int ic_success = 0x7f0801e2;
        public static int ic_success_fallback = 0x7f0801e3;
        public static int ic_success_icon = 0x7f0801e4;
        public static int ic_tap_again_to_pay = 0x7f0801e5;
        public static int ic_tick_white = 0x7f0801e6;
        public static int ic_transactions_push_payments = 0x7f0801e7;
        public static int ic_unknown_card = 0x7f0801e9;
        public static int ic_unlock_card = 0x7f0801ea;
        public static int ic_vault_calendar = 0x7f0801eb;
        public static int ic_vault_location = 0x7f0801ec;
        public static int ic_vault_manage_card = 0x7f0801ed;
        public static int ic_vault_manage_card_task_completed = 0x7f0801ee;
        public static int ic_vault_secure_device = 0x7f0801ef;
        public static int ic_vault_secure_device_task_completed = 0x7f0801f0;
        public static int ic_vault_wallet_default = 0x7f0801f1;
        public static int ic_vault_wallet_default_task_completed = 0x7f0801f2;
        public static int ic_verify_icon = 0x7f0801f3;
        public static int ic_visa_badge = 0x7f0801f4;
        public static int ic_visa_checkout = 0x7f0801f5;
        public static int ic_viva_back = 0x7f0801f6;
        public static int ic_viva_case = 0x7f0801f7;
        public static int ic_viva_clear = 0x7f0801f8;
        public static int ic_viva_close = 0x7f0801f9;
        public static int ic_viva_close_bottomsheet = 0x7f0801fa;
        public static int ic_viva_info = 0x7f0801fb;
        public static int ic_viva_nok = 0x7f0801fc;
        public static int ic_viva_ok = 0x7f0801fd;
        public static int ic_viva_open = 0x7f0801fe;
        public static int ic_viva_share = 0x7f0801ff;
        public static int ic_viva_success = 0x7f080200;
        public static int ic_viva_success_large = 0x7f080201;
        public static int ic_viva_zoom_out_map = 0x7f080202;
        public static int ic_vtns = 0x7f080217;
        public static int ic_vtns_search = 0x7f080218;
        public static int ic_wallet = 0x7f080219;
        public static int ic_wallet_default_in_circle = 0x7f08021a;
        public static int ic_wallet_default_in_circle_task_completed = 0x7f08021b;
        public static int ic_warning = 0x7f08021c;
        public static int ic_warning_dark = 0x7f08021d;
        public static int ic_welcome_activate_card = 0x7f08021e;
        public static int ic_welcome_card = 0x7f08021f;
        public static int ic_welcome_enroll = 0x7f080220;
        public static int ic_welcome_sign_in = 0x7f080221;
        public static int ic_x_icon = 0x7f080222;
        public static int ic_yes = 0x7f080223;
        public static int icon_add_funds = 0x7f080224;
        public static int icon_alerts = 0x7f080225;
        public static int icon_card_controls = 0x7f080227;
        public static int icon_delete = 0x7f080228;
        public static int icon_edit_card = 0x7f080229;
        public static int icon_load_checks = 0x7f08022a;
        public static int icon_one_time_transfer = 0x7f08022b;
        public static int icon_pay_in_store = 0x7f08022c;
        public static int icon_transactions = 0x7f08022d;
        public static int icon_transfer_funds = 0x7f08022e;
        public static int img_back_of_the_card_art = 0x7f08022f;
        public static int img_banner_tap_and_pay = 0x7f080231;
        public static int img_cbp_terminal = 0x7f080232;
        public static int img_check_mark = 0x7f080233;
        public static int img_default_card_art = 0x7f080234;
        public static int img_header_logo = 0x7f080235;
        public static int img_issuer_background = 0x7f080236;
        public static int img_issuer_background_clip = 0x7f080237;
        public static int img_issuer_background_secondary = 0x7f080238;
        public static int img_lock = 0x7f080239;
        public static int img_rdc_logo = 0x7f08023a;
        public static int img_secure_device = 0x7f08023b;
        public static int img_signin_logo = 0x7f08023c;
        public static int img_splash_logo = 0x7f08023d;
        public static int img_success_checkmark = 0x7f08023e;
        public static int img_vco_button = 0x7f08023f;
        public static int img_vco_card = 0x7f080240;
        public static int img_vco_cardart_bundle = 0x7f080241;
        public static int img_vco_profile = 0x7f080242;
        public static int img_welcome_logo = 0x7f080243;
        public static int issuer_color_loading_indicator = 0x7f080244;
        public static int lightgrey_rectangular_solid_fill = 0x7f080246;
        public static int list_item_statelist = 0x7f080247;
        public static int main_menu_textview_selector = 0x7f080248;
        public static int mep_arrow_fab = 0x7f080253;
        public static int mep_background_rounded_corner_shape = 0x7f080254;
        public static int mep_bg_reactivate_button_onpress = 0x7f080255;
        public static int mep_color_cursor = 0x7f080256;
        public static int mep_edit_text_bottom_line_default = 0x7f080257;
        public static int mep_edit_text_bottom_line_focused = 0x7f080258;
        public static int mep_ic_cancel = 0x7f080259;
        public static int mep_ic_checkmark = 0x7f08025a;
        public static int mep_ic_close = 0x7f08025b;
        public static int mep_ic_decline = 0x7f08025c;
        public static int mep_ic_error = 0x7f08025d;
        public static int mep_ic_information = 0x7f08025e;
        public static int mep_ic_success = 0x7f08025f;
        public static int mep_ic_warning = 0x7f080260;
        public static int mep_primary_button_pressed = 0x7f080261;
        public static int mep_primary_loading_indicator = 0x7f080262;
        public static int mep_reactivate_button_default = 0x7f080263;
        public static int mep_ripple_arrow = 0x7f080264;
        public static int mep_secondary_loading_indicator = 0x7f080265;
        public static int mep_selector_edit_text_bottom_line = 0x7f080266;
        public static int nav_item_statelist = 0x7f080272;
        public static int otp_edit_text_bottom_line_default = 0x7f080281;
        public static int otp_edit_text_bottom_line_focused = 0x7f080282;
        public static int page_top_gradient_divider = 0x7f080283;
        public static int pay_in_store_illustration = 0x7f080284;
        public static int pp_googlepay_button_background_image = 0x7f080286;
        public static int presentation_error = 0x7f080287;
        public static int previewscreen_splash = 0x7f080288;
        public static int previewscreen_view = 0x7f080289;
        public static int primary_loading_indicator = 0x7f08028a;
        public static int push_provisioning_add_to_googlepay_button_content = 0x7f08028b;
        public static int push_provisioning_add_to_samsung_pay_button_content = 0x7f08028c;
        public static int push_provisioning_arrow_back = 0x7f08028d;
        public static int push_provisioning_bg_circle_gray = 0x7f08028e;
        public static int push_provisioning_bg_circle_transparent = 0x7f08028f;
        public static int push_provisioning_checkout_arrow = 0x7f080290;
        public static int push_provisioning_click_to_pay_icon = 0x7f080291;
        public static int push_provisioning_done_icon = 0x7f080292;
        public static int push_provisioning_edit = 0x7f080293;
        public static int push_provisioning_google_pay_icon = 0x7f080294;
        public static int push_provisioning_google_pay_small_icon_border = 0x7f080295;
        public static int push_provisioning_googlepay_button_background = 0x7f080296;
        public static int push_provisioning_googlepay_button_content = 0x7f080297;
        public static int push_provisioning_googlepay_button_overlay = 0x7f080298;
        public static int push_provisioning_ic_google_pay_bubble = 0x7f080299;
        public static int push_provisioning_ic_link_bubble = 0x7f08029a;
        public static int push_provisioning_ic_no_wallets_warning = 0x7f08029b;
        public static int push_provisioning_ic_right_chevron = 0x7f08029c;
        public static int push_provisioning_ic_samsung_pay_bubble = 0x7f08029d;
        public static int push_provisioning_ic_success_bubble = 0x7f08029e;
        public static int push_provisioning_person_with_lock = 0x7f08029f;
        public static int push_provisioning_right_arrow_icon = 0x7f0802a0;
        public static int push_provisioning_samsung_pay_bordered_icon = 0x7f0802a1;
        public static int push_provisioning_samsung_pay_button_content = 0x7f0802a2;
        public static int push_provisioning_samsung_pay_icon_small = 0x7f0802a3;
        public static int push_provisioning_small_card = 0x7f0802a4;
        public static int push_provisioning_switch_thumb = 0x7f0802a5;
        public static int push_provisioning_switch_thumb_false = 0x7f0802a6;
        public static int push_provisioning_switch_track = 0x7f0802a7;
        public static int push_provisioning_top_bar_background = 0x7f0802a8;
        public static int push_provisioning_wallet_bottom_rounded = 0x7f0802a9;
        public static int push_provisioning_wallet_default_merchant_icon = 0x7f0802aa;
        public static int push_provisioning_wallet_top_rounded = 0x7f0802ab;
        public static int rect = 0x7f0802ac;
        public static int rewards_gradient = 0x7f0802ad;
        public static int ripple_square = 0x7f0802ae;
        public static int secondary_loading_indicator = 0x7f0802af;
        public static int selector_edit_text_bottom_line = 0x7f0802b0;
        public static int selector_otp_edit_text_bottom_line = 0x7f0802b1;
        public static int shape_card = 0x7f0802b2;
        public static int shape_card_button = 0x7f0802b3;
        public static int shape_card_button_basic = 0x7f0802b4;
        public static int shape_card_secondary = 0x7f0802b5;
        public static int shape_circle = 0x7f0802b6;
        public static int shape_circle_contact_list_item = 0x7f0802b7;
        public static int shape_circle_with_solid_color = 0x7f0802b8;
        public static int shape_loading = 0x7f0802b9;
        public static int shape_rectangle_border_line = 0x7f0802ba;
        public static int shape_rectangle_solid_color = 0x7f0802bb;
        public static int shape_smaller_chip = 0x7f0802bc;
        public static int skittle_circle_card_launch = 0x7f0802bd;
        public static int skittle_circle_outline = 0x7f0802be;
        public static int skittle_circle_outline_alone = 0x7f0802bf;
        public static int skittle_circle_outline_alone_gray = 0x7f0802c0;
        public static int skittle_circle_outline_gray_transparent = 0x7f0802c1;
        public static int spot_illustration = 0x7f0802c3;
        public static int suspend_layout_rounded_corners = 0x7f0802c4;
        public static int text_selector = 0x7f0802c7;
        public static int threeds_stepup_ic_arrow_back = 0x7f0802c8;
        public static int tlcm_active_card_icon = 0x7f0802c9;
        public static int tlcm_arrow_back = 0x7f0802ca;
        public static int tlcm_suspended_card_icon = 0x7f0802cb;
        public static int ui_components_gradient_divider = 0x7f0802d0;
        public static int ui_components_ic_full_arrow_white_right = 0x7f0802d1;
        public static int vdc_border = 0x7f0802d2;
        public static int vdc_gradient_divider = 0x7f0802d3;
        public static int vdc_ic_arrow_black = 0x7f0802d4;
        public static int vdc_timer_logo = 0x7f0802d5;
        public static int vde_ic_error = 0x7f0802d6;
        public static int vsu_color_cursor = 0x7f0802db;
        public static int vsu_cursor = 0x7f0802dc;
        public static int vsu_gradient_divider = 0x7f0802dd;
        public static int vsu_ic_arrow_back = 0x7f0802de;
        public static int vsu_ic_arrow_right = 0x7f0802df;
        public static int vsu_ic_error = 0x7f0802e0;
        public static int vsu_ic_full_arrow_white_right = 0x7f0802e1;
        public static int vsu_ic_refresh_send_code = 0x7f0802e2;
        public static int vsu_otp_edit_text_bottom_line_default = 0x7f0802e3;
        public static int vsu_otp_edit_text_bottom_line_focused = 0x7f0802e4;
        public static int vsu_selector_otp_edit_text_bottom_line = 0x7f0802e5;
        public static int white_shape_rectangle_border_line = 0x7f0802e7;

    }

    public static final class integer {
        private integer(){}
        public static int accessibility_focus_delay=0x7f0a0002;

        public static int action_add_phone_item_position=0x7f0a0003;

        public static int activation_code_length=0x7f0a0004;

        public static int address_line_max_length=0x7f0a0005;

        public static int alert_threshold_max_length=0x7f0a0006;

        public static int alert_threshold_max_length_plus_one=0x7f0a0007;

        public static int alert_threshold_max_range=0x7f0a0008;

        public static int alert_threshold_min_range=0x7f0a0009;

        public static int alert_threshold_quick_alerts_formatted_max_length=0x7f0a000a;

        public static int animation_duration_ms=0x7f0a000b;

        public static int animation_duration_small_ms=0x7f0a000c;

        public static int card_art_large_height=0x7f0a0010;

        public static int card_art_large_width=0x7f0a0011;

        public static int card_flip_animation_duration=0x7f0a0012;

        public static int card_length=0x7f0a0013;

        public static int change_focus_delay=0x7f0a0014;

        public static int change_focus_delay_3000=0x7f0a0015;

        public static int cvv_length=0x7f0a0018;

        public static int default_button_corner_radius=0x7f0a0019;

        public static int default_circle_indicator_orientation=0x7f0a001a;

        public static int default_fiv_duration=0x7f0a001b;

        public static int default_fiv_rotations=0x7f0a001c;

        public static int default_weight=0x7f0a001e;

        public static int di_verify_identity_SSN_four_digits_limit=0x7f0a0021;

        public static int di_verify_identity_SSN_limit=0x7f0a0022;

        public static int di_verify_identity_date_of_birth_limit=0x7f0a0023;

        public static int di_verify_identity_drivers_license_number_limit=0x7f0a0024;

        public static int di_verify_identity_drivers_license_state_limit=0x7f0a0025;

        public static int di_verify_identity_mothers_maiden_name_limit=0x7f0a0026;

        public static int di_verify_identity_phone_number_limit=0x7f0a0027;

        public static int divider_padding=0x7f0a0028;

        public static int error_icon_padding=0x7f0a0029;

        public static int exp_date_length=0x7f0a002a;

        public static int floating_action_button_margin=0x7f0a002b;

        public static int inactive_menu=0x7f0a002e;

        public static int loc_max_line_length=0x7f0a0031;

        public static int loc_max_title_lines=0x7f0a0032;

        public static int loc_pin_height=0x7f0a0033;

        public static int loc_pin_width=0x7f0a0034;

        public static int loc_toolbar_padding=0x7f0a0035;

        public static int mep_default_fiv_duration=0x7f0a003d;

        public static int mep_default_fiv_rotations=0x7f0a003e;

        public static int merchant_addition_info_field_max_length=0x7f0a003f;

        public static int merchant_id_max_length=0x7f0a0040;

        public static int merchant_id_min_length=0x7f0a0041;

        public static int mobile_number_max_length=0x7f0a0042;

        public static int mobile_number_min_length=0x7f0a0043;

        public static int mpi_state_maxlength=0x7f0a0044;

        public static int name_on_card_max_length=0x7f0a004f;

        public static int overlay_alpha=0x7f0a0050;

        public static int password_max_length=0x7f0a0051;

        public static int password_min_length=0x7f0a0052;

        public static int prepaid_verification_code_length=0x7f0a0053;

        public static int pressed_menu=0x7f0a0054;

        public static int signin_footer_weight=0x7f0a0056;

        public static int signin_footer_weight_sum=0x7f0a0057;

        public static int skittle_animation_duration=0x7f0a0058;

        public static int threshold_alert_max_length=0x7f0a005a;

        public static int txn_control_threshold_max_length=0x7f0a005b;

        public static int username_max_length=0x7f0a005c;

        public static int username_min_length=0x7f0a005d;

        public static int verification_code_length=0x7f0a005e;

        public static int verification_code_max_length=0x7f0a005f;

        public static int visa_email_max_length=0x7f0a0060;

        public static int visa_name_max_length=0x7f0a0061;

    }

    public static final class id {
        private id(){}
        public static int tvEducateTitle=0x7f0906ba;

        public static int tvEmailAlertContact=0x7f0906bb;

        public static int tvEmailAlertTitle=0x7f0906bc;

        public static int tvEmailStatus=0x7f0906bd;

        public static int tvEmailValue=0x7f0906be;

        public static int tvEnableGATrack=0x7f0906bf;

        public static int tvEnableGTMTrack=0x7f0906c0;

        public static int tvEnableMVVMForAlerts=0x7f0906c1;

        public static int tvEnableMVVMForCBP=0x7f0906c2;

        public static int tvEnableNewEnroll=0x7f0906c3;

        public static int tvEnrollByCard=0x7f0906c4;

        public static int tvEnrollByCode=0x7f0906c5;

        public static int tvEnrollInfo=0x7f0906c6;

        public static int tvEnterVerificationCodeMessage=0x7f0906c7;

        public static int tvEnvironmentSelection=0x7f0906c8;

        public static int tvExpirationDate=0x7f0906c9;

        public static int tvExtAppId=0x7f0906ca;

        public static int tvFeesAmount=0x7f0906cb;

        public static int tvFeesTitle=0x7f0906cc;

        public static int tvFindNearbyATM=0x7f0906cd;

        public static int tvFindUsername=0x7f0906ce;

        public static int tvFingerprintAuthSetting=0x7f0906cf;

        public static int tvForgotPassword=0x7f0906d0;

        public static int tvForgotPasswordText=0x7f0906d1;

        public static int tvForgotUsername=0x7f0906d2;

        public static int tvFullname=0x7f0906d3;

        public static int tvGeneralPurchase=0x7f0906d4;

        public static int tvGeneralPurchaseSuffix=0x7f0906d5;

        public static int tvGoToSettings=0x7f0906d6;

        public static int tvHaventRcvdCodeLabel=0x7f0906d7;

        public static int tvHaventRcvdCodeMsg=0x7f0906d8;

        public static int tvHavingTrouble=0x7f0906d9;

        public static int tvHead=0x7f0906da;

        public static int tvHeader=0x7f0906db;

        public static int tvHours=0x7f0906dc;

        public static int tvHowToPay=0x7f0906dd;

        public static int tvIngoTerms=0x7f0906de;

        public static int tvIngoTerms1=0x7f0906df;

        public static int tvIngoTerms2=0x7f0906e0;

        public static int tvIngoTerms3=0x7f0906e1;

        public static int tvInstructionTxt=0x7f0906e2;

        public static int tvIssuerAppName=0x7f0906e3;

        public static int tvIssuerMessage=0x7f0906e4;

        public static int tvItemLabel=0x7f0906e5;

        public static int tvLabelOtherApps=0x7f0906e6;

        public static int tvLanguage=0x7f0906e7;

        public static int tvLastDate=0x7f0906e8;

        public static int tvLastDateVal=0x7f0906e9;

        public static int tvLastPayment=0x7f0906ea;

        public static int tvLastPaymentTitle=0x7f0906eb;

        public static int tvLinkedNumberInfoHeader=0x7f0906ec;

        public static int tvLinkedNumberInfoHint=0x7f0906ed;

        public static int tvLinkedNumberText=0x7f0906ee;

        public static int tvLocationDisabled=0x7f0906ef;

        public static int tvMainMenuText=0x7f0906f0;

        public static int tvManage=0x7f0906f1;

        public static int tvManageAlertsNotAllCardsSupported=0x7f0906f2;

        public static int tvManageAlertsTitle=0x7f0906f3;

        public static int tvManageEmail=0x7f0906f4;

        public static int tvManageMobileNumbers=0x7f0906f5;

        public static int tvManageNoCards=0x7f0906f6;

        public static int tvManageYourCardInfo=0x7f0906f7;

        public static int tvMaybeLater=0x7f0906f8;

        public static int tvMinDueBy=0x7f0906f9;

        public static int tvMinDueVal=0x7f0906fa;

        public static int tvMinPaymentTitle=0x7f0906fb;

        public static int tvMobileNumber=0x7f0906fc;

        public static int tvMonth=0x7f0906fd;

        public static int tvMsgDataRate=0x7f0906fe;

        public static int tvNameDescriptionText=0x7f0906ff;

        public static int tvNameInitials=0x7f090700;

        public static int tvNfcHelperText=0x7f090701;

        public static int tvNickName=0x7f090702;

        public static int tvNoContacts=0x7f090703;

        public static int tvNoLocationMsg=0x7f090704;

        public static int tvNoTransactionMsg=0x7f090705;

        public static int tvNoTransactions=0x7f090706;

        public static int tvOne=0x7f090707;

        public static int tvOtherEmailTitle=0x7f090708;

        public static int tvOtpContactUs=0x7f090709;

        public static int tvOtpDescription=0x7f09070a;

        public static int tvOtpVerifyCodeText=0x7f09070b;

        public static int tvPastDue=0x7f09070c;

        public static int tvPastDueTitle=0x7f09070d;

        public static int tvPayInSore=0x7f09070e;

        public static int tvPayInSoreLabel=0x7f09070f;

        public static int tvPaymentAmount=0x7f090710;

        public static int tvPaymentError=0x7f090711;

        public static int tvPaymentErrorHint=0x7f090712;

        public static int tvPaymentSuccessful=0x7f090713;

        public static int tvPaymentUnsuccessfulError=0x7f090714;

        public static int tvPaymentUnsuccessfulTitle=0x7f090715;

        public static int tvPermissionDetails=0x7f090716;

        public static int tvPermissionExplainerAllow=0x7f090717;

        public static int tvPermissionExplainerMessage=0x7f090718;

        public static int tvPhoneNumber=0x7f090719;

        public static int tvPinDesc=0x7f09071a;

        public static int tvPinRequirements=0x7f09071b;

        public static int tvPointsRedeemedTitle=0x7f09071c;

        public static int tvPrimaryEmailTitle=0x7f09071d;

        public static int tvPushNotificationDescription=0x7f09071e;

        public static int tvPushNotifyDesc=0x7f09071f;

        public static int tvPushNotifyTitle=0x7f090720;

        public static int tvPushPaymentsTransactionAmount=0x7f090721;

        public static int tvPushPaymentsTransactionHeader=0x7f090722;

        public static int tvPushPaymentsTransactionId=0x7f090723;

        public static int tvPushPaymentsTransactionName=0x7f090724;

        public static int tvPushPaymentsTransactionStatus=0x7f090725;

        public static int tvQuickAlertCardNotPresent=0x7f090726;

        public static int tvQuickAlertCrossBorder=0x7f090727;

        public static int tvQuickAlertInfoSeparator=0x7f090728;

        public static int tvQuickAlertLater=0x7f090729;

        public static int tvQuickAlertsDescription=0x7f09072a;

        public static int tvQuickAlertsInfo=0x7f09072b;

        public static int tvReadyToUseCard=0x7f09072c;

        public static int tvReceiveMoneyHeader=0x7f09072d;

        public static int tvReceiveMoneyMessage=0x7f09072e;

        public static int tvReceiveMoneySettings=0x7f09072f;

        public static int tvReceiveMoneyTutorialTitle=0x7f090730;

        public static int tvRecipientName=0x7f090731;

        public static int tvRecipientNameInitials=0x7f090732;

        public static int tvRedeemedPoints=0x7f090733;

        public static int tvRedeemedPointsDate=0x7f090734;

        public static int tvResetPassword=0x7f090735;

        public static int tvRestartApp=0x7f090736;

        public static int tvRestrictTransactions=0x7f090737;

        public static int tvReturnToMainMenu=0x7f090738;

        public static int tvSIMWebsite=0x7f090739;

        public static int tvScanToPayTutorialDesc=0x7f09073a;

        public static int tvScanToPayTutorialTitle=0x7f09073b;

        public static int tvScreenTitle=0x7f09073c;

        public static int tvSecureDeviceText=0x7f09073d;

        public static int tvSecurityCodeInfo=0x7f09073e;

        public static int tvSelectCardHeader=0x7f09073f;

        public static int tvSelectRecipient=0x7f090740;

        public static int tvSendAlertTo=0x7f090741;

        public static int tvSendAnotherOtp=0x7f090742;

        public static int tvSetUpInstruction=0x7f090743;

        public static int tvSetupPrepaidContactInfo=0x7f090744;

        public static int tvSignUpForEverything=0x7f090745;

        public static int tvSimWebsiteCta=0x7f090746;

        public static int tvSkipPin=0x7f090747;

        public static int tvSound=0x7f090748;

        public static int tvSoundHelper=0x7f090749;

        public static int tvStartHere=0x7f09074a;

        public static int tvStep1=0x7f09074b;

        public static int tvStep2=0x7f09074c;

        public static int tvStep3=0x7f09074d;

        public static int tvStepOne=0x7f09074e;

        public static int tvStepOneDesc=0x7f09074f;

        public static int tvStepTwo=0x7f090750;

        public static int tvStepTwoDesc=0x7f090751;

        public static int tvStepUpOptionHelper=0x7f090752;

        public static int tvStepUpOptionSubtitle=0x7f090753;

        public static int tvStepUpOptionTitle=0x7f090754;

        public static int tvSubtitle=0x7f090755;

        public static int tvSubtitleTransactionAlert=0x7f090756;

        public static int tvSuccessMessage=0x7f090757;

        public static int tvSuspendCard=0x7f090758;

        public static int tvSuspendCardToggle=0x7f090759;

        public static int tvSuspendCardToggleInfo=0x7f09075a;

        public static int tvSwitcherCurrentEnvironment=0x7f09075b;

        public static int tvTapAgain=0x7f09075c;

        public static int tvTermsAndConditionsTitle=0x7f09075d;

        public static int tvTermsAndPrivacy=0x7f09075e;

        public static int tvTextAlertContact=0x7f09075f;

        public static int tvTextAlertTitle=0x7f090760;

        public static int tvThree=0x7f090761;

        public static int tvThresholdTitle=0x7f090762;

        public static int tvTitle=0x7f090763;

        public static int tvToolbarTitle=0x7f090764;

        public static int tvTopText=0x7f090765;

        public static int tvTotalDueTitle=0x7f090766;

        public static int tvTotalDueVal=0x7f090767;

        public static int tvTransactionAlerts=0x7f090768;

        public static int tvTransactionAlertsStatus=0x7f090769;

        public static int tvTransactionControlTerms=0x7f09076a;

        public static int tvTransactionThreshold=0x7f09076b;

        public static int tvTransactionThresholdInfo=0x7f09076c;

        public static int tvTwo=0x7f09076d;

        public static int tvTxnAmt=0x7f09076e;

        public static int tvTxnMerchantName=0x7f09076f;

        public static int tvTxnStatus=0x7f090770;

        public static int tvType=0x7f090771;

        public static int tvTypeValue=0x7f090772;

        public static int tvUnlinkCard=0x7f090773;

        public static int tvUnlinkCardMessage=0x7f090774;

        public static int tvUnusualAlertAddMobile=0x7f090775;

        public static int tvUserProfile=0x7f090776;

        public static int tvUsername=0x7f090777;

        public static int tvVAppId=0x7f090778;

        public static int tvVcoBaseUrl=0x7f090779;

        public static int tvVerificationOptionSubtitle=0x7f09077a;

        public static int tvVerificationOptionTitle=0x7f09077b;

        public static int tvVerifyCardText=0x7f09077c;

        public static int tvVerifyCodeText=0x7f09077d;

        public static int tvVerifyIdentitySubtitle=0x7f09077e;

        public static int tvVerifyIdentityTitle=0x7f09077f;

        public static int tvVerifyPhoneText=0x7f090780;

        public static int tvVisitedOn=0x7f090781;

        public static int tvWelcome=0x7f090782;

        public static int tvWelcomeText=0x7f090783;

        public static int tvWelcomeTo=0x7f090784;

        public static int tvWheelChairAccess=0x7f090785;

        public static int tvWheelChairAccessValue=0x7f090786;

        public static int tvWorktime=0x7f090787;

        public static int tv_activation_instruction=0x7f090788;

        public static int tv_itinerary_header=0x7f090789;

        public static int tv_travel_period_title=0x7f09078a;

        public static int tv_trip_destinations_title=0x7f09078b;

        public static int tv_trip_details_country=0x7f09078c;

        public static int tv_trip_details_states_list=0x7f09078d;

        public static int tv_trip_details_travel_period=0x7f09078e;

        public static int tvdontAddAThisCard=0x7f09078f;

        public static int tvdontAskAgain=0x7f090790;

        public static int txtCardNumberHeader=0x7f090791;

        public static int txtCardsInfo=0x7f090792;

        public static int txtCardsInfoHeader=0x7f090793;

        public static int txtCountryCode=0x7f090794;

        public static int txtDesc=0x7f090795;

        public static int txtInfo=0x7f090796;

        public static int txtMobileNumberError=0x7f090797;

        public static int txtMobileNumberErrorHeader=0x7f090798;

        public static int txtMobileNumberHeader=0x7f090799;

        public static int txtMoneySent=0x7f09079a;

        public static int txtSubtitle=0x7f09079b;

        public static int txtTerms=0x7f09079c;

        public static int txtTitle=0x7f09079d;

        public static int txt_content=0x7f09079e;

        public static int txt_create_pin=0x7f09079f;

        public static int txt_keep_pin=0x7f0907a0;

        public static int txt_more_app=0x7f0907a1;

        public static int txt_title=0x7f0907a2;

        public static int userNameTextInputLayout=0x7f0907a9;

        public static int vActivitybackground=0x7f0907ab;

        public static int vAnchor2=0x7f0907ac;

        public static int vAnchor3=0x7f0907ad;

        public static int vAppsSectionSeparator=0x7f0907ae;

        public static int vBlockAtmWithdrawal=0x7f0907af;

        public static int vBlockECommerceTxn=0x7f0907b0;

        public static int vBlockInternationalTxn=0x7f0907b1;

        public static int vClose=0x7f0907b2;

        public static int vCommunicationLanguageSeparator=0x7f0907b3;

        public static int vDefaultProfileImageBackground=0x7f0907b4;

        public static int vDeleteProfileSettingSeparator=0x7f0907b5;

        public static int vFingerprintAuthSettingSeparator=0x7f0907b6;

        public static int vInAppMessageCloseForAccessibility=0x7f0907b7;

        public static int vNoPhoneNumberInfoSeparator=0x7f0907b8;

        public static int vPushNotifySeparator=0x7f0907b9;

        public static int vQuickAlertEmailInfoSeparator=0x7f0907ba;

        public static int vQuickAlertInfoSeparator=0x7f0907bb;

        public static int vReceiveCodeSeparator=0x7f0907bc;

        public static int vReceiveMoneySeparator=0x7f0907bd;

        public static int vSeparator=0x7f0907be;

        public static int vSeparator1=0x7f0907bf;

        public static int vSeperator=0x7f0907c0;

        public static int vTextAlertInfoSeparator=0x7f0907c1;

        public static int vTitleSeparator=0x7f0907c2;

        public static int vdcCardArtImageView=0x7f0907c3;

        public static int vdcCardArtImageViewLayout=0x7f0907c4;

        public static int vdcCardArtImageView_layout=0x7f0907c5;

        public static int vdcCardArtProgressBar=0x7f0907c6;

        public static int vdcCardDetailsDescription=0x7f0907c7;

        public static int vdcCardDetailsGroup=0x7f0907c8;

        public static int vdcCardDetailsTimer=0x7f0907c9;

        public static int vdcCardDetailsTimerText=0x7f0907ca;

        public static int vdcCardNumberLabel=0x7f0907cb;

        public static int vdcCardNumberLayout=0x7f0907cc;

        public static int vdcCardNumberValue=0x7f0907cd;

        public static int vdcCountdownTimerView=0x7f0907ce;

        public static int vdcExpiresLabel=0x7f0907cf;

        public static int vdcExpiresValue=0x7f0907d0;

        public static int vdcLeftNavigation=0x7f0907d1;

        public static int vdcSecurityCodeLabel=0x7f0907d2;

        public static int vdcSecurityCodeValue=0x7f0907d3;

        public static int vdcTimerIcon=0x7f0907d4;

        public static int verificationCodeInputLayout=0x7f0907d5;

        public static int verificationOptionSeparator=0x7f0907d6;

        public static int verificationOptionsContainer=0x7f0907d7;

        public static int verificationOptionsPreviewContainer=0x7f0907d8;

        public static int verifyAndDeviceConnector=0x7f0907d9;

        public static int verifyBtn=0x7f0907da;

        public static int verifyCardContainer=0x7f0907db;

        public static int verifyIdentityFragment=0x7f0907dc;

        public static int verifyTransactionProgressBar=0x7f0907dd;

        public static int verifyTransactionSubtitle=0x7f0907de;

        public static int verifyTransactionTitle=0x7f0907df;

        public static int viCardViewDivider=0x7f0907e0;

        public static int viEarnedPointsContentDescription=0x7f0907e1;

        public static int viLastPaymentDivider=0x7f0907e2;

        public static int viMinPaymentDivider=0x7f0907e3;

        public static int viRedeemPointsContentDescriptionContainer=0x7f0907e4;

        public static int viewAccessibilityFindAtm=0x7f0907e5;

        public static int viewAccessibilityRequestCode=0x7f0907e6;

        public static int viewAccessibilityUseCode=0x7f0907e7;

        public static int viewKeyPad=0x7f0907e8;

        public static int viewPagerLegal=0x7f0907e9;

        public static int viewline1=0x7f0907ef;

        public static int viewline2=0x7f0907f0;

        public static int vpSendMoney=0x7f0907f3;

        public static int vpTabsFragment=0x7f0907f4;

        public static int vsLayoutContainer=0x7f0907f5;

        public static int vsSignIn=0x7f0907f6;

        public static int vsuCardOwnerMethodGroup=0x7f0907f7;

        public static int vsuCardView=0x7f0907f8;

        public static int vsuCodeVerificationEditText=0x7f0907f9;

        public static int vsuCodeVerificationTitle=0x7f0907fa;

        public static int vsuContactMethodDesc=0x7f0907fb;

        public static int vsuContactMethodDividerView=0x7f0907fc;

        public static int vsuContactMethodImgArrow=0x7f0907fd;

        public static int vsuContactMethodTitle=0x7f0907fe;

        public static int vsuContactMethodView=0x7f0907ff;

        public static int vsuContactMethodViewEmail=0x7f090800;

        public static int vsuContactMethodViewPhone=0x7f090801;

        public static int vsuContactOptionsContainer=0x7f090802;

        public static int vsuContinueButton=0x7f090803;

        public static int vsuEnterCodeDescription=0x7f090804;

        public static int vsuEnterCodeTextField=0x7f090805;

        public static int vsuLeftNavigation=0x7f090806;

        public static int vsuSendAnotherCodeButton=0x7f090807;

        public static int vsuTextMethodsTitle=0x7f090808;

        public static int vsuVerifyIdentityDescription=0x7f090809;

        public static int vsu_root=0x7f09080a;

        public static int vsu_web_root=0x7f09080b;

        public static int vtConfirmPin=0x7f09080c;

        public static int vtCurrentPin=0x7f09080d;

        public static int vtNewPin=0x7f09080e;

        public static int vwSuccessReveal=0x7f09080f;

        public static int wallets_not_loaded_card_view=0x7f090810;

        public static int wallets_not_loaded_text=0x7f090811;

        public static int webView=0x7f090813;

        public static int webViewVco=0x7f090814;

        public static int webview=0x7f090815;

        public static int when_tv=0x7f090817;

        public static int where_tv=0x7f090818;

        public static int whyPayInStoreImage=0x7f09081c;

        public static int whyPayInStoreMessage=0x7f09081d;

        public static int wvCardDetail=0x7f090824;

        public static int wvCustomFeature=0x7f090825;

        public static int wvWebContent=0x7f090826;

    }

    public static final class string {
        private string(){}
        public static int mep_signin_mep_verify_identity_dialog_subtitle_terms = 0x7f1204c7;
        public static int mep_signin_mep_verify_identity_dialog_title = 0x7f1204c8;
        public static int mep_signin_mep_webviews_back_dialog_subtitle = 0x7f1204c9;
        public static int mep_signin_mep_webviews_back_dialog_title = 0x7f1204ca;
        public static int mep_signin_otp_code_sent = 0x7f1204cb;
        public static int mep_signin_profile_not_created_error_message = 0x7f1204cc;
        public static int mep_signin_sim_success_continue = 0x7f1204cd;
        public static int mep_signin_sim_success_title = 0x7f1204ce;
        public static int mep_signin_sim_success_your_account_ready = 0x7f1204cf;
        public static int mep_signin_sim_success_your_card_activated = 0x7f1204d0;
        public static int mep_signin_sim_verify_your_account_message = 0x7f1204d1;
        public static int mep_signin_sim_verify_your_account_title = 0x7f1204d2;
        public static int mep_signin_sim_verify_your_identity_message = 0x7f1204d3;
        public static int mep_signin_sim_verify_your_identity_title = 0x7f1204d4;
        public static int mep_signin_sim_webview_title_activate_card = 0x7f1204d5;
        public static int mep_signin_sim_webview_title_forgot_password = 0x7f1204d6;
        public static int mep_signin_sim_webview_title_forgot_username = 0x7f1204d7;
        public static int mep_signin_sim_webview_title_more_information_needed = 0x7f1204d8;
        public static int mep_signin_sim_webview_title_register = 0x7f1204d9;
        public static int mep_signin_sim_welcome_continue = 0x7f1204da;
        public static int mep_software_application_usage = 0x7f1204db;
        public static int mep_software_license = 0x7f1204dc;
        public static int mep_technical_error_message = 0x7f1204dd;
        public static int mep_terms_conditions = 0x7f1204de;
        public static int message_account_created = 0x7f1204df;
        public static int message_card_added = 0x7f1204e0;
        public static int message_card_added_but_requires_further_verification = 0x7f1204e1;
        public static int message_card_deleted = 0x7f1204e2;
        public static int message_card_updated = 0x7f1204e3;
        public static int mpi_bt_reactivate = 0x7f1204e4;
        public static int mpi_bt_save_changes = 0x7f1204e5;
        public static int mpi_bt_update = 0x7f1204e6;
        public static int mpi_card_expired = 0x7f1204e7;
        public static int mpi_card_issuer_suspended = 0x7f1204e8;
        public static int mpi_card_user_suspended = 0x7f1204e9;
        public static int mpi_delete_card_desc = 0x7f1204ea;
        public static int mpi_delete_card_receive_money_enabled_msg = 0x7f1204eb;
        public static int mpi_deleting_card_progress = 0x7f1204ec;
        public static int mpi_empty_error_address = 0x7f1204ed;
        public static int mpi_empty_error_cardnum = 0x7f1204ee;
        public static int mpi_empty_error_city = 0x7f1204ef;
        public static int mpi_empty_error_city_town = 0x7f1204f0;
        public static int mpi_empty_error_code = 0x7f1204f1;
        public static int mpi_empty_error_district = 0x7f1204f2;
        public static int mpi_empty_error_expiration_date = 0x7f1204f3;
        public static int mpi_empty_error_locality = 0x7f1204f4;
        public static int mpi_empty_error_pak = 0x7f1204f5;
        public static int mpi_empty_error_post_town = 0x7f1204f6;
        public static int mpi_empty_error_postal_code = 0x7f1204f7;
        public static int mpi_empty_error_prefecture = 0x7f1204f8;
        public static int mpi_empty_error_province = 0x7f1204f9;
        public static int mpi_empty_error_state = 0x7f1204fa;
        public static int mpi_empty_error_territory = 0x7f1204fb;
        public static int mpi_empty_error_village = 0x7f1204fc;
        public static int mpi_empty_error_zipcode = 0x7f1204fd;
        public static int mpi_error_SSN = 0x7f1204fe;
        public static int mpi_error_SSN_four_digits = 0x7f1204ff;
        public static int mpi_error_address = 0x7f120500;
        public static int mpi_error_address_pattern = 0x7f120501;
        public static int mpi_error_card_edit_required = 0x7f120502;
        public static int mpi_error_card_nickname_not_unique = 0x7f120503;
        public static int mpi_error_card_nickname_pattern = 0x7f120504;
        public static int mpi_error_city = 0x7f120505;
        public static int mpi_error_city_town = 0x7f120506;
        public static int mpi_error_date_of_birth = 0x7f120507;
        public static int mpi_error_drivers_license_number = 0x7f120508;
        public static int mpi_error_drivers_license_state = 0x7f120509;
        public static int mpi_error_expiration_date_pattern = 0x7f12050a;
        public static int mpi_error_locality = 0x7f12050b;
        public static int mpi_error_mothers_maiden_name = 0x7f12050c;
        public static int mpi_error_pak = 0x7f12050d;
        public static int mpi_error_post_town = 0x7f12050e;
        public static int mpi_error_province = 0x7f12050f;
        public static int mpi_error_security_code_pattern = 0x7f120510;
        public static int mpi_error_telephone_number = 0x7f120511;
        public static int mpi_gibraltar_default_postal_code = 0x7f120512;
        public static int mpi_gibraltar_default_territory = 0x7f120513;
        public static int mpi_hint_address1 = 0x7f120514;
        public static int mpi_hint_address2 = 0x7f120515;
        public static int mpi_hint_cardnum = 0x7f120516;
        public static int mpi_hint_city = 0x7f120517;
        public static int mpi_hint_city_neighbourhood = 0x7f120518;
        public static int mpi_hint_city_optional = 0x7f120519;
        public static int mpi_hint_city_town = 0x7f12051a;
        public static int mpi_hint_district = 0x7f12051b;
        public static int mpi_hint_expiry = 0x7f12051c;
        public static int mpi_hint_locality = 0x7f12051d;
        public static int mpi_hint_nickname = 0x7f12051e;
        public static int mpi_hint_pak = 0x7f12051f;
        public static int mpi_hint_post_town = 0x7f120520;
        public static int mpi_hint_postal_code = 0x7f120521;
        public static int mpi_hint_postal_code_cy_ie = 0x7f120522;
        public static int mpi_hint_postalcode_optional = 0x7f120523;
        public static int mpi_hint_prefecture_jp = 0x7f120524;
        public static int mpi_hint_province = 0x7f120525;
        public static int mpi_hint_region = 0x7f120526;
        public static int mpi_hint_security_code = 0x7f120527;
        public static int mpi_hint_security_code_ally = 0x7f120528;
        public static int mpi_hint_state = 0x7f120529;
        public static int mpi_hint_territory = 0x7f12052a;
        public static int mpi_hint_village = 0x7f12052b;
        public static int mpi_hint_zipcode = 0x7f12052c;
        public static int mpi_invalid_card_nickname_pattern = 0x7f12052d;
        public static int mpi_label_use_current_primary_address = 0x7f12052e;
        public static int mpi_option_suspend = 0x7f12052f;
        public static int mpi_reactivate_success = 0x7f120530;
        public static int mpi_str_code = 0x7f120531;
        public static int mpi_string_date_format = 0x7f120532;
        public static int mpi_string_expiration_date = 0x7f120533;
        public static int mpi_sub_hint_expiry = 0x7f120534;
        public static int mpi_suspend_success = 0x7f120535;
        public static int mpi_suspend_title = 0x7f120536;
        public static int mpi_title_add_card = 0x7f120537;
        public static int mpi_title_billing_address = 0x7f120538;
        public static int mpi_title_edit_card = 0x7f120539;
        public static int mpi_title_enroll = 0x7f12053a;
        public static int mpi_unlink_card_positive_button = 0x7f12053b;
        public static int mpi_unlink_card_receive_money_desc = 0x7f12053c;
        public static int mup_add_email = 0x7f120560;
        public static int mup_add_new_email = 0x7f120561;
        public static int mup_add_phone = 0x7f120562;
        public static int mup_alert_phone_number_dialog_message = 0x7f120563;
        public static int mup_alert_phone_number_dialog_title = 0x7f120564;
        public static int mup_change_password = 0x7f120565;
        public static int mup_code_verified = 0x7f120566;
        public static int mup_confirm_echange_primary_email = 0x7f120567;
        public static int mup_confirm_remove_email_prompt = 0x7f120568;
        public static int mup_confirm_remove_mobile_prompt = 0x7f120569;
        public static int mup_confirmation_prompt = 0x7f12056a;
        public static int mup_desc_no_email = 0x7f12056b;
        public static int mup_desc_no_phone = 0x7f12056c;
        public static int mup_email_value_hint = 0x7f12056d;
        public static int mup_enter_email_address = 0x7f12056e;
        public static int mup_enter_mobile_number = 0x7f12056f;
        public static int mup_hint_current_password = 0x7f120570;
        public static int mup_hint_enter_code = 0x7f120571;
        public static int mup_hint_fullname = 0x7f120572;
        public static int mup_hint_new_password = 0x7f120573;
        public static int mup_label_unverified = 0x7f120574;
        public static int mup_label_verified = 0x7f120575;
        public static int mup_make_primary = 0x7f120576;
        public static int mup_manage_email = 0x7f120577;
        public static int mup_manage_mobile_number = 0x7f120578;
        public static int mup_msg_data_rates = 0x7f120579;
        public static int mup_msg_delete_email = 0x7f12057a;
        public static int mup_msg_delete_phone = 0x7f12057b;
        public static int mup_msg_email_added = 0x7f12057c;
        public static int mup_msg_email_verified = 0x7f12057d;
        public static int mup_msg_phone_verified = 0x7f12057e;
        public static int mup_msg_primary_changed = 0x7f12057f;
        public static int mup_msg_verification_email_sent = 0x7f120580;
        public static int mup_msg_verification_msg_sent = 0x7f120581;
        public static int mup_new_password_not_same_as_current_password_msg = 0x7f120582;
        public static int mup_password_change_success = 0x7f120583;
        public static int mup_text_email_address = 0x7f120584;
        public static int mup_text_mobile_number = 0x7f120585;
        public static int mup_title_add_email = 0x7f120586;
        public static int mup_title_add_mobile = 0x7f120587;
        public static int mup_title_other_email = 0x7f120588;
        public static int mup_title_primary_email = 0x7f120589;
        public static int mup_title_verify_email = 0x7f12058a;
        public static int mup_title_verify_mobile = 0x7f12058b;
        public static int mup_user_profile_title = 0x7f12058c;
        public static int mup_verify_email_desc = 0x7f12058d;
        public static int mup_verify_mobile_desc = 0x7f12058e;
        public static int mup_verify_send_another_code = 0x7f12058f;
        public static int must_be_letters = 0x7f120590;
        public static int must_be_numbers = 0x7f120591;
        public static int must_be_numbers_or_letters = 0x7f120592;
        public static int must_be_numbers_or_letters_or_spaces = 0x7f120593;
        public static int nav_aboutus = 0x7f120594;
        public static int nav_accounts = 0x7f120595;
        public static int nav_activate_card = 0x7f120596;
        public static int nav_cards = 0x7f120599;
        public static int nav_help = 0x7f12059a;
        public static int nav_help_content_description = 0x7f12059b;
        public static int nav_legal = 0x7f12059c;
        public static int nav_link_card = 0x7f12059d;
        public static int nav_locator = 0x7f12059e;
        public static int nav_pay_in_store = 0x7f12059f;
        public static int nav_settings = 0x7f1205a0;
        public static int nav_signout = 0x7f1205a1;
        public static int new_pin = 0x7f1205a5;
        public static int new_pin_same_as_current_pin_error = 0x7f1205a6;
        public static int nfc_turn_on_msg = 0x7f1205a8;
        public static int nfc_turn_on_title = 0x7f1205a9;
        public static int no_thanks = 0x7f1205aa;
        public static int non_prepaid_issuer_agreement_text = 0x7f1205ab;
        public static int nonprepaid_alerts_tc = 0x7f1205ac;
        public static int notification_3ds_message = 0x7f1205ae;
        public static int notification_3ds_title = 0x7f1205af;
        public static int notification_default_channel = 0x7f1205b0;
        public static int notification_enable_3ds_ask_later_btn = 0x7f1205b1;
        public static int notification_enable_3ds_never_btn = 0x7f1205b2;
        public static int notification_enable_3ds_settings_btn = 0x7f1205b3;
        public static int notification_enable_message_3ds = 0x7f1205b4;
        public static int notification_enable_title_3ds = 0x7f1205b5;
        public static int number_one = 0x7f1205b6;
        public static int number_three = 0x7f1205b7;
        public static int number_two = 0x7f1205b8;
        public static int odv_device_admin_description = 0x7f1205b9;
        public static int odv_device_admin_disable_prompt = 0x7f1205ba;
        public static int only_numbers_allowed = 0x7f1205bc;
        public static int otp_enter_code_hint = 0x7f1205bd;
        public static int otp_enter_code_screen_title = 0x7f1205be;
        public static int otp_enter_description = 0x7f1205bf;
        public static int otp_enter_error_empty = 0x7f1205c0;
        public static int otp_enter_error_invalid_code = 0x7f1205c1;
        public static int otp_enter_successful_code_sent = 0x7f1205c2;
        public static int otp_error_contact_methods_empty_response = 0x7f1205c3;
        public static int otp_verify_screen_description = 0x7f1205c4;
        public static int otp_verify_screen_email_label = 0x7f1205c5;
        public static int otp_verify_screen_method_description = 0x7f1205c6;
        public static int otp_verify_screen_sms_label = 0x7f1205c7;
        public static int otp_verify_screen_title = 0x7f1205c8;
        public static int pagination_first_time_keyboard_msg = 0x7f1205c9;
        public static int pagination_first_time_msg = 0x7f1205ca;
        public static int pagination_msg = 0x7f1205cb;
        public static int partner_signin = 0x7f1205cc;
        public static int password = 0x7f1205cd;
        public static int paste = 0x7f1205cf;
        public static int pay_in_store = 0x7f1205d4;
        public static int pay_in_store_confirm_payment = 0x7f1205d5;
        public static int pay_in_store_fingerprint_confirm_payment = 0x7f1205d6;
        public static int pay_in_store_info = 0x7f1205d7;
        public static int pay_in_store_setup_instruction = 0x7f1205d8;
        public static int pay_in_store_tap_again_to_pay = 0x7f1205d9;
        public static int pay_in_store_touch_fingerprint = 0x7f1205da;
        public static int pay_in_store_use_password = 0x7f1205db;
        public static int pay_in_store_verify_purchase = 0x7f1205dc;
        public static int payment = 0x7f1205dd;
        public static int payment_grp = 0x7f1205de;
        public static int payment_url = 0x7f1205e0;
        public static int permission_explainer_allow = 0x7f1205e1;
        public static int permission_explainer_messge = 0x7f1205e2;
        public static int pin_accessibility_label = 0x7f1205e3;
        public static int pin_confirm = 0x7f1205e4;
        public static int pin_confirm_error = 0x7f1205e5;
        public static int pin_confirmation_not_same_error = 0x7f1205e6;
        public static int pin_create_description = 0x7f1205e7;
        public static int pin_create_description_length = 0x7f1205e8;
        public static int pin_create_description_min_max = 0x7f1205e9;
        public static int pin_create_title = 0x7f1205ea;
        public static int pin_current = 0x7f1205eb;
        public static int pin_edit_description = 0x7f1205ec;
        public static int pin_edit_description_length = 0x7f1205ed;
        public static int pin_edit_description_min_max = 0x7f1205ee;
        public static int pin_edit_new_pin_same_as_current_pin_error = 0x7f1205ef;
        public static int pin_edit_title = 0x7f1205f0;
        public static int pin_enter_current = 0x7f1205f1;
        public static int pin_error_length = 0x7f1205f2;
        public static int pin_error_min_max = 0x7f1205f3;
        public static int pin_hint_content_description_confirm_pin = 0x7f1205f4;
        public static int pin_hint_content_description_current_pin = 0x7f1205f5;
        public static int pin_hint_content_description_new_pin = 0x7f1205f6;
        public static int pin_is_for_atm_transactions = 0x7f1205f7;
        public static int pin_length_error = 0x7f1205f8;
        public static int pin_new = 0x7f1205f9;
        public static int pin_region_length_error = 0x7f1205fa;
        public static int please_enter_pin = 0x7f1205fb;
        public static int please_enter_state = 0x7f1205fc;
        public static int prepaid_alert_approved_daily_balance = 0x7f1205fd;
        public static int prepaid_alert_approved_daily_balance_title = 0x7f1205fe;
        public static int prepaid_alert_change_of_card_status = 0x7f1205ff;
        public static int prepaid_alert_change_of_card_status_title = 0x7f120600;
        public static int prepaid_alert_daily_balance = 0x7f120601;
        public static int prepaid_alert_daily_balance_title = 0x7f120602;
        public static int prepaid_alert_declined_transaction = 0x7f120603;
        public static int prepaid_alert_declined_transaction_title = 0x7f120604;
        public static int prepaid_alert_funds_transfer_requested = 0x7f120605;
        public static int prepaid_alert_funds_transfer_requested_title = 0x7f120606;
        public static int prepaid_alert_low_balance = 0x7f120607;
        public static int prepaid_alert_low_balance_title = 0x7f120608;
        public static int prepaid_alert_profile_data_uploaded = 0x7f120609;
        public static int prepaid_alert_profile_data_uploaded_title = 0x7f12060a;
        public static int prepaid_alert_unusual_activity_add_mobile = 0x7f12060b;
        public static int prepaid_alert_unusual_activity_info = 0x7f12060c;
        public static int prepaid_alert_unusual_activity_title = 0x7f12060d;
        public static int prepaid_alert_value_load = 0x7f12060e;
        public static int prepaid_alert_value_load_title = 0x7f12060f;
        public static int prepaid_alert_value_pending_deposit = 0x7f120610;
        public static int prepaid_alert_value_pending_deposit_title = 0x7f120611;
        public static int prepaid_card_no_contact_info_dialog_message = 0x7f120612;
        public static int prepaid_card_no_contact_info_dialog_title = 0x7f120613;
        public static int privacy_policy = 0x7f120614;
        public static int prompt_txn_threshold = 0x7f120618;
        public static int push_payments_transactions_status_declined = 0x7f12061a;
        public static int push_payments_transactions_status_error = 0x7f12061b;
        public static int push_payments_transactions_status_inprogress = 0x7f12061c;
        public static int push_payments_transactions_status_reversed = 0x7f12061d;
        public static int push_payments_transactions_status_success = 0x7f12061e;
        public static int push_payments_transactions_title = 0x7f12061f;
        public static int push_provisioning_add_to_google_pay_call_to_action = 0x7f120620;
        public static int push_provisioning_add_to_google_pay_screen_title = 0x7f120621;
        public static int push_provisioning_add_to_samsung_pay_call_to_action = 0x7f120622;
        public static int push_provisioning_add_to_samsung_pay_screen_title = 0x7f120623;
        public static int push_provisioning_already_provisioned_sub_cell_phone_type = 0x7f120624;
        public static int push_provisioning_card_added_success_for_min_app_message = 0x7f120625;
        public static int push_provisioning_card_added_success_for_min_app_title = 0x7f120626;
        public static int push_provisioning_card_number_saved_to_google_account_gsm = 0x7f120627;
        public static int push_provisioning_ctp_info_add_mobile_button = 0x7f120628;
        public static int push_provisioning_ctp_info_choose_remembered = 0x7f120629;
        public static int push_provisioning_ctp_info_description = 0x7f12062a;
        public static int push_provisioning_ctp_info_easy_checkout = 0x7f12062b;
        public static int push_provisioning_ctp_info_industry_standards = 0x7f12062c;
        public static int push_provisioning_ctp_info_no_phone_number = 0x7f12062d;
        public static int push_provisioning_ctp_info_personal_info_footer = 0x7f12062e;
        public static int push_provisioning_ctp_info_personal_information = 0x7f12062f;
        public static int push_provisioning_ctp_info_personal_information_address_label = 0x7f120630;
        public static int push_provisioning_ctp_info_personal_information_email_label = 0x7f120631;
        public static int push_provisioning_ctp_info_personal_information_mobile_number_label = 0x7f120632;
        public static int push_provisioning_ctp_info_personal_information_sub_header = 0x7f120633;
        public static int push_provisioning_ctp_info_redirect_to_provision = 0x7f120634;
        public static int push_provisioning_ctp_info_setup_button = 0x7f120635;
        public static int push_provisioning_ctp_info_terms_info = 0x7f120636;
        public static int push_provisioning_ctp_ready_to_use_click_to_pay = 0x7f120637;
        public static int push_provisioning_default_card_in_wallet = 0x7f120638;
        public static int push_provisioning_dialog_button_cancel = 0x7f120639;
        public static int push_provisioning_dialog_button_no = 0x7f12063a;
        public static int push_provisioning_dialog_button_ok = 0x7f12063b;
        public static int push_provisioning_dialog_button_sign_out = 0x7f12063c;
        public static int push_provisioning_dialog_button_stay_signed_in = 0x7f12063d;
        public static int push_provisioning_dialog_button_yes = 0x7f12063e;
        public static int push_provisioning_error_card_already_set_up_description = 0x7f12063f;
        public static int push_provisioning_error_card_already_set_up_title = 0x7f120640;
        public static int push_provisioning_error_network_unavailable = 0x7f120641;
        public static int push_provisioning_error_request_canceled_description = 0x7f120642;
        public static int push_provisioning_error_request_canceled_title = 0x7f120643;
        public static int push_provisioning_error_request_declined_description = 0x7f120644;
        public static int push_provisioning_error_request_declined_title = 0x7f120645;
        public static int push_provisioning_error_require_additional_authentication_title = 0x7f120646;
        public static int push_provisioning_google_pay = 0x7f120647;
        public static int push_provisioning_google_pay_both_success = 0x7f120648;
        public static int push_provisioning_google_pay_card_added_success = 0x7f120649;
        public static int push_provisioning_google_pay_card_added_success_for_min_app_title = 0x7f12064a;
        public static int push_provisioning_google_pay_card_added_to_google_wallet_gsm = 0x7f12064b;
        public static int push_provisioning_google_pay_card_art_description = 0x7f12064c;
        public static int push_provisioning_google_pay_card_not_added_error = 0x7f12064d;
        public static int push_provisioning_google_pay_dpan_success_fpan_failure = 0x7f12064e;
        public static int push_provisioning_google_pay_problem_adding_card_to_google_account_error_gsm = 0x7f12064f;
        public static int push_provisioning_google_pay_problem_adding_card_to_google_wallet_error_gsm = 0x7f120650;
        public static int push_provisioning_google_pay_save_card_message = 0x7f120651;
        public static int push_provisioning_google_pay_save_card_title = 0x7f120652;
        public static int push_provisioning_google_pay_setup_consent_dialog_content_for_both = 0x7f120653;
        public static int push_provisioning_google_pay_setup_consent_dialog_content_for_pan = 0x7f120654;
        public static int push_provisioning_google_pay_setup_consent_dialog_content_for_token = 0x7f120655;
        public static int push_provisioning_google_pay_setup_consent_dialog_title = 0x7f120656;
        public static int push_provisioning_inactive_token_sub_cell_primary_text = 0x7f120657;
        public static int push_provisioning_inactive_token_verify_button_text = 0x7f120658;
        public static int push_provisioning_link_call_to_action = 0x7f120659;
        public static int push_provisioning_link_card_mini_app_clip_continue_to_website_button = 0x7f12065a;
        public static int push_provisioning_link_card_mini_app_clip_download_app_button = 0x7f12065b;
        public static int push_provisioning_link_card_screen_loading_text = 0x7f12065c;
        public static int push_provisioning_link_card_screen_title = 0x7f12065d;
        public static int push_provisioning_link_card_screen_try_again_button = 0x7f12065e;
        public static int push_provisioning_link_card_screen_wallets_not_loaded_text = 0x7f12065f;
        public static int push_provisioning_mctc_provisioned_success = 0x7f120660;
        public static int push_provisioning_navigate_up = 0x7f120661;
        public static int unload_funding_card_dialog_title = 0x7f1207f1;
        public static int unlock_your_phone = 0x7f1207f2;
        public static int unusual_activity_short_service_info = 0x7f1207f3;
        public static int unusual_activity_short_service_info_canada = 0x7f1207f4;
        public static int unusual_activity_short_service_info_united_states = 0x7f1207f5;
        public static int username_hint = 0x7f1207f6;
        public static int valerts_feature_phone = 0x7f1207f7;
        public static int vcf_all_text = 0x7f1207f8;
        public static int vcf_cancel_payment = 0x7f1207f9;
        public static int vcf_card_elipses = 0x7f1207fa;
        public static int vcf_card_text = 0x7f1207fb;
        public static int vcf_content_description_card_art = 0x7f1207fc;
        public static int vcf_date_text = 0x7f1207fd;
        public static int vcf_default_months_value = 0x7f1207fe;
        public static int vcf_digital_wallet_name_for_apple = 0x7f1207ff;
        public static int vcf_digital_wallet_name_for_google_and_samsung = 0x7f120800;
        public static int vcf_digital_wallet_screen_subtitle = 0x7f120801;
        public static int vcf_digital_wallet_subtitle = 0x7f120802;
        public static int vcf_digital_wallet_title = 0x7f120803;
        public static int vcf_dismiss_button = 0x7f120804;
        public static int vcf_dynamic_payment_top_checklist_pause_text = 0x7f120805;
        public static int vcf_dynamic_payment_top_checklist_resume_text = 0x7f120806;
        public static int vcf_empty_digital_wallet_message = 0x7f120807;
        public static int vcf_empty_digital_wallet_title = 0x7f120808;
        public static int vcf_empty_stored_card_message = 0x7f120809;
        public static int vcf_empty_stored_card_title = 0x7f12080a;
        public static int vcf_empty_string = 0x7f12080b;
        public static int vcf_generic_error = 0x7f12080c;
        public static int vcf_lower_detail_text_id = 0x7f12080d;
        public static int vcf_manage_payment_credit_card_text = 0x7f12080e;
        public static int vcf_manage_payment_subtitle = 0x7f12080f;
        public static int vcf_manage_payment_title = 0x7f120810;
        public static int vcf_manage_recurring_payment_text = 0x7f120811;
        public static int vcf_manage_text = 0x7f120812;
        public static int vcf_merchant_text = 0x7f120813;
        public static int vcf_merchant_transaction_recent_purchase_text = 0x7f120814;
        public static int vcf_method_text = 0x7f120815;
        public static int vcf_middle_detail_text_id = 0x7f120816;
        public static int vcf_no_network_error = 0x7f120817;
        public static int vcf_pause_payment_amount_to_merchant_name = 0x7f120818;
        public static int vcf_pause_payment_bold_merchant_name = 0x7f120819;
        public static int vcf_pause_payment_btn_text = 0x7f12081a;
        public static int vcf_pause_payment_how_it_works_text = 0x7f12081b;
        public static int vcf_pause_recurring_payment_amount = 0x7f12081c;
        public static int vcf_pause_recurring_payment_dont_pause = 0x7f12081d;
        public static int vcf_pause_recurring_payment_dont_resume = 0x7f12081e;
        public static int vcf_pause_recurring_payment_merchant = 0x7f12081f;
        public static int vcf_pause_recurring_payment_merchant_contact = 0x7f120820;
        public static int vcf_pause_recurring_payment_merchant_details = 0x7f120821;
        public static int vcf_pause_recurring_payment_pause_duration = 0x7f120822;
        public static int vcf_pause_recurring_payment_pause_standard_duration = 0x7f120823;
        public static int vcf_pause_recurring_payment_title = 0x7f120824;
        public static int vcf_pause_recurring_payment_tnc = 0x7f120825;
        public static int vcf_pause_recurring_payment_tnc_subtext = 0x7f120826;
        public static int vcf_pause_recurring_payments_text = 0x7f120827;
        public static int vcf_pause_recurring_text = 0x7f120828;
        public static int vcf_paused = 0x7f120829;
        public static int vcf_paused_payments_description = 0x7f12082a;
        public static int vcf_paused_payments_title = 0x7f12082b;
        public static int vcf_payment_middle_checklist_pause_post_text = 0x7f12082c;
        public static int vcf_payment_middle_checklist_pause_text = 0x7f12082d;
        public static int vcf_payment_success_icon = 0x7f12082e;
        public static int vcf_payments_paused = 0x7f12082f;
        public static int vcf_payments_paused_message_confirmation_text = 0x7f120830;
        public static int vcf_payments_paused_message_subtext = 0x7f120831;
        public static int vcf_payments_paused_message_subtext_continued = 0x7f120832;
        public static int vcf_payments_paused_message_subtext_continued_bold = 0x7f120833;
        public static int vcf_payments_paused_message_text = 0x7f120834;
        public static int vcf_payments_resumed = 0x7f120835;
        public static int vcf_payments_resumed_message_subtext = 0x7f120836;
        public static int vcf_payments_resumed_message_text = 0x7f120837;
        public static int vcf_period = 0x7f120838;
        public static int vcf_raw_merchant_item_subtitle = 0x7f120839;
        public static int vcf_raw_merchant_subtitle = 0x7f12083a;
        public static int vcf_recent_payment_text = 0x7f12083b;
        public static int vcf_recurring_active_text = 0x7f12083c;
        public static int vcf_recurring_pause_text = 0x7f12083d;
        public static int vcf_recurring_payment_active_title = 0x7f12083e;
        public static int vcf_recurring_payment_paused = 0x7f12083f;
        public static int vcf_recurring_payment_resumes_automatically = 0x7f120840;
        public static int vcf_recurring_payment_subtitle = 0x7f120841;
        public static int vcf_recurring_payment_title = 0x7f120842;
        public static int vcf_recurring_subscription_text = 0x7f120843;
        public static int vcf_resume_anytime_text = 0x7f120844;
        public static int vcf_resume_payment_btn_text = 0x7f120845;
        public static int vcf_resume_payment_text = 0x7f120846;
        public static int vcf_resume_recurring_payment_title = 0x7f120847;
        public static int vcf_resume_recurring_payments_text = 0x7f120848;
        public static int vcf_resume_recurring_text = 0x7f120849;
        public static int vcf_retry_button = 0x7f12084a;
        public static int vcf_screen_title = 0x7f12084b;
        public static int vcf_status_text = 0x7f12084c;
        public static int vcf_stored_card_digital_wallets_text = 0x7f12084d;
        public static int vcf_stored_card_merchants_subtext = 0x7f12084e;
        public static int vcf_stored_card_merchants_text = 0x7f12084f;
        public static int vcf_stored_card_subtitle = 0x7f120850;
        public static int vcf_stored_card_title = 0x7f120851;
        public static int vcf_subscription_only_text = 0x7f120852;
        public static int vcf_terms_and_condition_title = 0x7f120853;
        public static int vcf_transaction_screen = 0x7f120854;
        public static int vcf_upper_detail_text_id = 0x7f120855;
        public static int vco_agree = 0x7f120856;
        public static int vco_backto = 0x7f120857;
        public static int vco_feature = 0x7f120858;
        public static int vco_header = 0x7f120859;
        public static int vco_logo_message = 0x7f12085a;
        public static int vco_manage_account = 0x7f12085b;
        public static int vco_manage_account_description = 0x7f12085c;
        public static int vco_no_cards = 0x7f12085d;
        public static int vco_shopping_lable = 0x7f12085e;
        public static int vco_start = 0x7f12085f;
        public static int vco_start_btn = 0x7f120860;
        public static int vco_step1 = 0x7f120861;
        public static int vco_step1_multi_bid_description = 0x7f120862;
        public static int vco_step1_single_bid_description = 0x7f120863;
        public static int vco_step2 = 0x7f120864;
        public static int vco_step2_multi_bid_description = 0x7f120865;
        public static int vco_step2_single_bid_description = 0x7f120866;
        public static int vco_text_card_hint = 0x7f120867;
        public static int vco_tnc_cards_info = 0x7f120868;
        public static int vco_tnc_head = 0x7f120869;
        public static int vco_tnc_policy = 0x7f12086a;
        public static int vco_tnc_policy_url = 0x7f12086b;
        public static int vco_tnc_terms = 0x7f12086c;
        public static int vco_tnc_website = 0x7f12086d;
        public static int vco_tnc_website_url = 0x7f12086e;
        public static int vdc_card_number = 0x7f12086f;
        public static int vdc_card_number_info_text = 0x7f120870;
        public static int vdc_dismiss_button = 0x7f120871;
        public static int vdc_empty_string = 0x7f120872;
        public static int vdc_expires = 0x7f120873;
        public static int vdc_generic_error = 0x7f120874;
        public static int vdc_minutes_text = 0x7f120875;
        public static int vdc_no_network_error = 0x7f120876;
        public static int vdc_retry_button = 0x7f120877;
        public static int vdc_seconds_text = 0x7f120878;
        public static int vdc_security_code = 0x7f120879;
        public static int vdc_timer_text = 0x7f12087a;
        public static int vdca_app_name = 0x7f12087b;
        public static int vdcw_card_number = 0x7f12087c;
        public static int vdcw_card_number_info_text = 0x7f12087d;
        public static int vdcw_dismiss_button = 0x7f12087e;
        public static int vdcw_empty_string = 0x7f12087f;
        public static int vdcw_expires = 0x7f120880;
        public static int vdcw_generic_error = 0x7f120881;
        public static int vdcw_minutes_text = 0x7f120882;
        public static int vdcw_no_network_error = 0x7f120883;
        public static int vdcw_retry_button = 0x7f120884;
        public static int vdcw_seconds_text = 0x7f120885;
        public static int vdcw_security_code = 0x7f120886;
        public static int vdcw_timer_text = 0x7f120887;
        public static int verification_code_error_message = 0x7f120888;
        public static int verify_card_code_input_hint = 0x7f12088b;
        public static int verify_card_code_length_error_message = 0x7f12088c;
        public static int verify_card_description = 0x7f12088d;
        public static int verify_card_not_verified_state = 0x7f12088e;
        public static int verify_card_title = 0x7f12088f;
        public static int verify_card_verified_success = 0x7f120890;
        public static int verify_card_verify_button = 0x7f120891;
        public static int verify_contact_confirmation_email_txt = 0x7f120892;
        public static int verify_contact_email_address = 0x7f120893;
        public static int verify_contact_enter_code_hint = 0x7f120894;
        public static int verify_contact_modal_txt = 0x7f120895;
        public static int verify_contact_text_code = 0x7f120896;
        public static int verify_contact_title = 0x7f120897;
        public static int verify_identity_activate_card = 0x7f120898;
        public static int verify_identity_continue = 0x7f120899;
        public static int verify_identity_desc = 0x7f12089a;
        public static int verify_identity_dob = 0x7f12089b;
        public static int verify_identity_dob_format = 0x7f12089c;
        public static int verify_identity_drivers_license = 0x7f12089d;
        public static int verify_identity_mother_maiden_name = 0x7f12089e;
        public static int verify_identity_phone_number = 0x7f12089f;
        public static int verify_identity_phone_number_helper_text = 0x7f1208a0;
        public static int verify_identity_ssn = 0x7f1208a1;
        public static int verify_identity_ssn_last_4 = 0x7f1208a2;
        public static int verify_identity_state = 0x7f1208a3;
        public static int verify_identity_state_descryption = 0x7f1208a4;
        public static int verify_identity_state_helper_text = 0x7f1208a5;
        public static int verify_identity_title = 0x7f1208a6;
        public static int verify_transaction_decline_btn = 0x7f1208a7;
        public static int verify_transaction_enable_bioauth_btn_allow = 0x7f1208a8;
        public static int verify_transaction_enable_bioauth_btn_dont_allow = 0x7f1208a9;
        public static int verify_transaction_enable_biometrics_unlock_description = 0x7f1208aa;
        public static int verify_transaction_enable_face_unlock_title = 0x7f1208ab;
        public static int verify_transaction_enable_fingerprint_description = 0x7f1208ac;
        public static int verify_transaction_enable_fingerprint_title = 0x7f1208ad;
        public static int verify_transaction_modal_cancel_bt = 0x7f1208ae;
        public static int verify_transaction_modal_decline_btn = 0x7f1208af;
        public static int verify_transaction_modal_message = 0x7f1208b0;
        public static int verify_transaction_modal_title = 0x7f1208b1;
        public static int verify_transaction_subtitle = 0x7f1208b2;
        public static int verify_transaction_title = 0x7f1208b3;
        public static int verify_transaction_verify_btn = 0x7f1208b4;
        public static int vfa_cases_card_reissued_message = 0x7f1208b5;
        public static int vfa_cases_card_reissued_title = 0x7f1208b6;
        public static int vfa_cases_dispute_transaction_dispute_tel_message = 0x7f1208b7;
        public static int vfa_cases_dispute_transaction_dispute_tel_title = 0x7f1208b8;
        public static int vfa_cases_replace_local_branch_message = 0x7f1208b9;
        public static int vfa_cases_replace_with_client_tel_message = 0x7f1208ba;
        public static int vfa_cases_replace_with_client_tel_title = 0x7f1208bb;
        public static int vfa_cases_thanks_generic = 0x7f1208bc;
        public static int vfa_cases_thanks_long = 0x7f1208bd;
        public static int vfa_cases_thanks_placeholder = 0x7f1208be;
        public static int vfa_cases_thanks_short = 0x7f1208bf;
        public static int vfa_cases_title = 0x7f1208c0;
        public static int vfa_detail_bottomsheet_amount = 0x7f1208c1;
        public static int vfa_detail_bottomsheet_location = 0x7f1208c2;
        public static int vfa_detail_card = 0x7f1208c3;
        public static int vfa_detail_category = 0x7f1208c4;
        public static int vfa_detail_dialog_leaving_negative = 0x7f1208c5;
        public static int vfa_detail_dialog_leaving_positive = 0x7f1208c6;
        public static int vfa_detail_dialog_leaving_text = 0x7f1208c7;
        public static int vfa_detail_dialog_leaving_title = 0x7f1208c8;
        public static int vfa_detail_digital_receipt = 0x7f1208c9;
        public static int vfa_detail_digital_receipt_link = 0x7f1208ca;
        public static int vfa_detail_order_number = 0x7f1208cb;
        public static int vfa_detail_pdf_view_fullscreen = 0x7f1208cc;
        public static int vfa_detail_phone = 0x7f1208cd;
        public static int vfa_detail_purchase_method_in_person = 0x7f1208ce;
        public static int vfa_detail_purchase_method_mail = 0x7f1208cf;
        public static int vfa_detail_purchase_method_online = 0x7f1208d0;
        public static int vfa_detail_purchase_method_other = 0x7f1208d1;
        public static int vfa_detail_purchase_method_phone = 0x7f1208d2;
        public static int vfa_detail_purchase_method_recurring = 0x7f1208d3;
        public static int vfa_detail_review_back_dialog_negative = 0x7f1208d4;
        public static int vfa_detail_review_back_dialog_positive = 0x7f1208d5;
        public static int vfa_detail_review_back_dialog_text = 0x7f1208d6;
        public static int vfa_detail_review_back_dialog_title = 0x7f1208d7;
        public static int vfa_detail_review_error_closed_dialog_message = 0x7f1208d8;
        public static int vfa_detail_review_error_closed_dialog_title = 0x7f1208d9;
        public static int vfa_detail_review_error_dialog_positive = 0x7f1208da;
        public static int vfa_detail_review_error_dialog_text = 0x7f1208db;
        public static int vfa_detail_review_error_dialog_title = 0x7f1208dc;
        public static int vfa_detail_title = 0x7f1208dd;
        public static int vfa_detail_transaction_location = 0x7f1208de;
        public static int vfa_detail_transaction_status = 0x7f1208df;
        public static int vfa_detail_website = 0x7f1208e0;
        public static int vfa_dismiss_button = 0x7f1208e1;
        public static int vfa_empty_string = 0x7f1208e2;
        public static int vfa_error_dialog_case_has_been_closed_text = 0x7f1208e3;
        public static int vfa_error_dialog_let_review = 0x7f1208e4;
        public static int vfa_generic_error = 0x7f1208e5;
        public static int vfa_lets_review_card_change_btn = 0x7f1208e6;
        public static int vfa_lets_review_card_lost = 0x7f1208e7;
        public static int vfa_lets_review_card_stolen = 0x7f1208e8;
        public static int vfa_lets_review_card_title = 0x7f1208e9;
        public static int vfa_lets_review_recognized_card_change_selection = 0x7f1208ea;
        public static int vfa_lets_review_recognized_card_negative = 0x7f1208eb;
        public static int vfa_lets_review_recognized_card_positive = 0x7f1208ec;
        public static int vfa_lets_review_submit_btn = 0x7f1208ed;
        public static int vfa_lets_review_subtitle = 0x7f1208ee;
        public static int vfa_lets_review_title = 0x7f1208ef;
        public static int vfa_no_network_error = 0x7f1208f0;
        public static int vfa_pdf_title = 0x7f1208f1;
        public static int vfa_retry_button = 0x7f1208f2;
        public static int vfa_share_button = 0x7f1208f3;
        public static int vfa_success_done_button = 0x7f1208f4;
        public static int vfa_success_subtitle = 0x7f1208f5;
        public static int vfa_success_title = 0x7f1208f6;
        public static int vfa_transaction_detail_bottomsheet_back_btn_accessibility = 0x7f1208f7;
        public static int vfa_transaction_detail_bottomsheet_close_btn_accessibility = 0x7f1208f8;
        public static int vfa_transaction_detail_multiple_title = 0x7f1208f9;
        public static int vfa_transaction_detail_recognize_negative_btn = 0x7f1208fa;
        public static int vfa_transaction_detail_recognize_positive_btn = 0x7f1208fb;
        public static int vfa_transaction_detail_recognize_title = 0x7f1208fc;
        public static int vfa_transaction_detail_single_title = 0x7f1208fd;
        public static int vfa_transaction_detail_subtitle = 0x7f1208fe;
        public static int vfa_unknown = 0x7f1208ff;
        public static int vfa_unknown2 = 0x7f120900;
        public static int vfa_unknown3 = 0x7f120901;
        public static int vfa_unknown4 = 0x7f120902;
        public static int vfa_where_is_your_card_continue_button = 0x7f120903;
        public static int vfa_where_is_your_card_subtitle = 0x7f120904;
        public static int vfa_where_is_your_card_title = 0x7f120905;
        public static int vfa_where_is_your_card_toggle_i_have = 0x7f120906;
        public static int vfa_where_is_your_card_toggle_lost = 0x7f120907;
        public static int vfa_where_is_your_card_toggle_stolen = 0x7f120908;
        public static int visa_checkout_title = 0x7f120909;
        public static int visa_oid_close_button = 0x7f12090a;
        public static int visa_oid_dismiss_button = 0x7f12090b;
        public static int visa_oid_empty_string = 0x7f12090c;
        public static int visa_oid_generic_error = 0x7f12090d;
        public static int visa_oid_no_network_error = 0x7f12090e;
        public static int visa_oid_retry_button = 0x7f12090f;
        public static int visa_oid_share_button = 0x7f120910;
        public static int visited_on = 0x7f120911;
        public static int vmcp_config_key_app_installation_hash_id = 0x7f120913;
        public static int vmcp_config_key_arm_base_url = 0x7f120914;
        public static int vmcp_config_key_ext_app_id = 0x7f120915;
        public static int vmcp_config_key_internal_app_version = 0x7f120916;
        public static int vmcp_config_key_non_prod_environment = 0x7f120919;
        public static int vmcp_config_key_spay_debug_api_key = 0x7f12091a;
        public static int vmcp_config_key_spay_debug_mode = 0x7f12091b;
        public static int vmcp_config_key_v_app_id = 0x7f12091c;
        public static int vmcp_config_key_vco_base_url = 0x7f12091d;
        public static int vmcp_config_key_web_sdk_base_url = 0x7f12091e;
        public static int vmcp_key_app_branch = 0x7f12091f;
        public static int vmcp_key_app_git_hash = 0x7f120920;
        public static int vmcp_key_issuer_hash = 0x7f120921;
        public static int vsu_bt_cancel = 0x7f120928;
        public static int vsu_bt_dismiss = 0x7f120929;
        public static int vsu_bt_i_agree = 0x7f12092a;
        public static int vsu_bt_ok = 0x7f12092b;
        public static int vsu_card_cbp_verify_email = 0x7f12092c;
        public static int vsu_card_cbp_verify_text = 0x7f12092d;
        public static int vsu_card_mup_alert_phone_number_dialog_message = 0x7f12092e;
        public static int vsu_card_mup_alert_phone_number_dialog_message_with_link = 0x7f12092f;
        public static int vsu_card_mup_alert_phone_number_dialog_title = 0x7f120930;
        public static int vsu_card_otp_verify_screen_description = 0x7f120931;
        public static int vsu_card_otp_verify_screen_title = 0x7f120932;
        public static int vsu_card_send_verification_code_to = 0x7f120933;
        public static int vsu_continue = 0x7f120934;
        public static int vsu_dialog_message_with_link = 0x7f120935;
        public static int vsu_empty_string = 0x7f120936;
        public static int vsu_enter_code = 0x7f120937;
        public static int vsu_enter_code_desc = 0x7f120938;
        public static int vsu_enter_code_error = 0x7f120939;
        public static int vsu_generic_error = 0x7f12093a;
        public static int vsu_hint_code = 0x7f12093b;
        public static int vsu_new_line = 0x7f12093c;
        public static int vsu_no_network_error = 0x7f12093d;
        public static int vsu_otp_code_length_error = 0x7f12093e;
        public static int vsu_otp_verification_failed = 0x7f12093f;
        public static int vsu_sdk_locale = 0x7f120940;
        public static int vsu_send_another_code = 0x7f120941;
        public static int vsu_server_email_contact = 0x7f120942;
        public static int vsu_server_number_contact = 0x7f120943;
        public static int vta_alert_atm_account_credit = 0x7f120944;
        public static int vta_alert_atm_account_credit_description = 0x7f120945;
        public static int vta_alert_atm_withdrawal = 0x7f120946;
        public static int vta_alert_atm_withdrawal_description = 0x7f120947;
        public static int vta_alert_card_not_present = 0x7f120948;
        public static int vta_alert_card_not_present_description = 0x7f120949;
        public static int vta_alert_decline = 0x7f12094a;
        public static int vta_alert_decline_description = 0x7f12094b;
        public static int vta_alert_gas_station = 0x7f12094c;
        public static int vta_alert_gas_station_description = 0x7f12094d;
        public static int vta_alert_international = 0x7f12094e;
        public static int vta_alert_international_description = 0x7f12094f;
        public static int vta_alert_low_balance_amount = 0x7f120950;
        public static int vta_alert_low_balance_amount_description = 0x7f120951;
        public static int vta_alert_threshold = 0x7f120952;
        public static int vta_alert_threshold_description = 0x7f120953;
        public static int vtns_add_another_destination = 0x7f120954;
        public static int vtns_add_departure_date = 0x7f120955;
        public static int vtns_add_destination = 0x7f120956;
        public static int vtns_add_new_trip_button = 0x7f120957;
        public static int vtns_add_return_date = 0x7f120958;
        public static int vtns_add_trip_success = 0x7f120959;
        public static int vtns_btn_get_started = 0x7f12095a;
        public static int vtns_close_content_description = 0x7f12095b;
        public static int vtns_country_more = 0x7f12095c;
        public static int vtns_country_wide_char = 0x7f12095d;
        public static int vtns_delete_destination_content_description = 0x7f12095e;
        public static int vtns_delete_trip = 0x7f12095f;
        public static int vtns_delete_trip_confirm = 0x7f120960;
        public static int vtns_delete_trip_success = 0x7f120961;
        public static int vtns_departure_date = 0x7f120962;
        public static int vtns_destinations = 0x7f120963;
        public static int vtns_duplicate_itinerary = 0x7f120964;
        public static int vtns_edit_trip = 0x7f120965;
        public static int vtns_error_add_a_departure_date = 0x7f120966;
        public static int vtns_error_add_a_return_date = 2131888487;
        public static int vtns_error_add_atleast_one_destination = 2131888488;
        public static int vtns_finland_states_subtext = 2131888489;
        public static int vtns_france_states_subtext = 2131888490;
        public static int vtns_get_started_description = 2131888491;
        public static int vtns_new_trip = 2131888492;
        public static int vtns_no_travel_notices = 2131888493;
        public static int vtns_past_trips = 2131888494;
        public static int vtns_return_date = 2131888495;
        public static int vtns_save_trip = 2131888496;
        public static int vtns_search_hint = 2131888497;
        public static int vtns_search_screen_title = 2131888498;
        public static int vtns_travel_Period = 2131888499;
        public static int vtns_travel_notices = 2131888500;
        public static int vtns_trip_details = 2131888501;
        public static int vtns_uk_states_subtext = 2131888502;
        public static int vtns_update_trip_confirm = 2131888503;
        public static int vtns_update_trip_success = 2131888504;
        public static int vtns_when_will_you_be_away = 2131888505;
        public static int vtns_where_are_you_going = 2131888506;
        public static int welcome_text = 2131888507;
        public static int wls_activate_for_use = 2131888508;
        public static int wls_already_enrolled_for_this_app = 2131888509;
        public static int wls_enroll_now = 2131888510;
        public static int wls_enroll_now_mep         = 2131888511;
        public static int wls_have_already_enrolled_for_this_app = 2131888512;
        public static int wls_have_already_enrolled_for_this_app_mep = 2131888513;
        public static int wls_havent_used_app_before = 2131888514;
        public static int wls_manage_your_card = 2131888515;
        public static int wls_manage_your_card_info = 2131888516;
        public static int wls_need_a_card = 2131888517;
        public static int wls_sign_in = 2131888518;
        public static int wls_sign_in_mep            = 2131888519;
        public static int wls_welcome = 2131888520;
        public static int wls_welcome_to = 2131888521;
        public static int wls_would_like_to_receive_a_card = 2131888522;
        public static int wls_you_have_a_card = 2131888523;
        public static int working_days_friday = 2131888524;
        public static int working_days_monday = 2131888525;
        public static int working_days_saturday = 2131888526;
        public static int working_days_sunday = 2131888527;
        public static int working_days_thursday = 2131888528;
        public static int working_days_tuesday = 2131888529;
        public static int working_days_wednesday = 2131888530;
        public static int you_signed_out_for_protection = 2131888531;
        public static int your_card_is_ready_to_use = 2131888532;

    }

    public static final class style {
        private style(){}
        public static int AccessibleCheckboxStyle = 2131951616;
        public static int AccountsTitleStyle = 2131951617;
        public static int AlertDialogButtonStyle = 2131951620;
        public static int AlertDialogTheme = 2131951621;
        public static int AlertRowItemTitle = 2131951622;
        public static int AppCompatAlertDialogStyle = 2131951629;
        public static int AppTheme = 2131951630;
        public static int AppThemeBase = 2131951635;
        public static int AppTheme_AppBarOverlay = 2131951631;
        public static int AppTheme_PopupOverlay = 2131951632;
        public static int AppTheme_SplashLauncher = 2131951633;
        public static int AppTheme_ViewLauncher = 2131951634;
        public static int CardActionTextStyle = 2131951863;
        public static int CardActivationTheme = 2131951864;
        public static int CardActivationTheme_PageTopGradientDividerStyle = 2131951865;
        public static int CardArtButton = 2131951866;
        public static int CardHeaderTextStyle = 2131951867;
        public static int CardMessageTextStyle = 2131951868;
        public static int CardlessAtmCodeDigit = 2131951874;
        public static int CardlessAtmPrimaryButtonStyle = 2131951875;
        public static int CardlessAtmSecondaryCta = 2131951876;
        public static int CardlessAtmTextViewStyle = 2131951877;
        public static int CardsCarouselButton = 2131951878;
        public static int CardsToolBarImageTheme = 2131951879;
        public static int CardsToolBarTheme = 2131951880;
        public static int CoreTextInputLayoutErrorStyle = 2131951882;
        public static int CoreTextInputLayoutLabelStyle = 2131951883;
        public static int CoreTextInputLayoutStyle = 2131951884;
        public static int DIEditTextTheme = 2131951885;
        public static int DialogWindowStyle_AppCompatAlertDialog = 2131951889;
        public static int Dialog_NoPadding = 2131951887;
        public static int Dialog_NoTitle = 2131951888;
        public static int DotsTheme = 2131951891;
        public static int DrawerArrowStyle = 2131951892;
        public static int ErrorText = 2131951894;
        public static int ErrorTextMarginHelper = 2131951895;
        public static int FloatingActionButton = 2131951896;
        public static int FloatingActionButtonStyle = 2131951898;
        public static int FloatingActionButton_Mini = 2131951897;
        public static int GradientDividerStyle = 2131951901;
        public static int HintText = 2131951902;
        public static int ItineraryItemLayoutMargin = 2131951903;
        public static int KeyPadViewImageStyle = 2131951904;
        public static int KeyPadViewTextStyle = 2131951905;
        public static int ListItemBackgroundStyle = 2131951906;
        public static int ListItemStyle = 2131951907;
        public static int ListItemStyle_CardControl = 2131951908;
        public static int ManageButtonStyle = 2131951909;
        public static int MepAppTheme_AppBarOverlay = 2131951920;
        public static int MepAppTheme_PopupOverlay = 2131951921;
        public static int NavDrawerSeparator = 2131951922;
        public static int OtpTextAppearance = 2131951923;
        public static int PageTopGradientDividerStyle = 2131951924;
        public static int PassCodeKeyPadViewTextStyle = 2131951925;
        public static int PasscodeEditText = 2131951926;
        public static int PasscodeUnderlineSeparator = 2131951927;
        public static int PayInStoreSetupConnector = 2131951928;
        public static int PayInStoreSetupTextLayout = 2131951929;
        public static int PrimaryColorNavBarActivityTheme = 2131951944;
        public static int ProgressBarLarge = 2131951945;
        public static int ProgressColor = 2131951946;
        public static int PushProvisionCallToActionText = 2131951947;
        public static int PushProvisionLinkCardTitle = 2131951948;
        public static int PushProvisionNoWalletBannerText = 2131951949;
        public static int PushProvisionOptionTitle = 2131951950;
        public static int PushProvisionOptionWalletBarDivider = 2131951951;
        public static int PushProvisionOptionWalletBarText = 2131951952;
        public static int PushProvisionWalletCellTextStyle = 2131951953;
        public static int PushProvisioningCtpPersonalInfoText = 2131951954;
        public static int PushProvisioningInactiveTokenSecondaryCellText = 2131951955;
        public static int PushProvisioningInactiveTokenVerifyButtonText = 2131951956;
        public static int PushProvisioningModuleTheme = 2131951957;
        public static int PushProvisioningSetupCtpTextSize = 2131951958;
        public static int PushProvisioningTextAppearance = 2131951959;
        public static int PushProvisioningToolbarTheme = 2131951960;
        public static int SignInToolBarTheme = 2131951999;
        public static int SoftPopupAnimation = 2131952000;
        public static int TabLayout = 2131952001;
        public static int TabLayoutTextAppearance = 2131952002;
        public static int TextAppearance_AppCompatAlertDialog = 2131952063;
        public static int TextInputEditTextTheme = 2131952106;
        public static int Theme_App_Starting = 2131952111;
        public static int Theme_Mep_cof_android = 2131952189;
        public static int Theme_Mep_oid_android = 2131952190;
        public static int ToolbarTitleTextAppearance = 2131952248;
        public static int ToolbarVmcpTheme = 2131952249;
        public static int ToolbarVmcpThemeBase = 2131952250;
        public static int VCFAppTheme_NoActionBar = 2131952252;
        public static int VDCAppTheme_NoActionBar = 2131952253;
        public static int VFAAppTheme_NoActionBar = 2131952254;
        public static int VMCPEditTextDefault = 2131952255;
        public static int VMCPEditTextWithHint = 2131952256;
        public static int VMCPEditTextWithHint_Threshold_Amount = 2131952257;
        public static int VMCPFlatButton = 2131952258;
        public static int VMCPHintLabel = 2131952259;
        public static int VMCPHintLabelFocused = 2131952260;
        public static int VMCPPrimaryButton = 2131952261;
        public static int VMCPPrimaryButtonWithoutDefaultMargin = 2131952262;
        public static int VMCPSecondaryButton = 2131952263;
        public static int VMCPSwitchStyle = 2131952264;
        public static int VMCPTextInputEditTextDefault = 2131952265;
        public static int VPAppTheme = 2131952266;
        public static int VPAppTheme_NoActionBar = 2131952267;
        public static int VTNSListItemStyle = 2131952268;
        public static int VTNSListItemSubTextStyle = 2131952269;
        public static int VdcaMepTextInputLayout = 2131952270;
        public static int VdcaMepTextInputLayoutThemeOverlay = 2131952271;
        public static int VmcpButtonDefaultBase = 2131952272;
        public static int VmcpButtonDefaultMargin = 2131952273;
        public static int VmcpButtonTransparentTheme = 2131952274;
        public static int VmcpCardViewHomeScreen = 2131952275;
        public static int VmcpCheckboxColorTheme = 2131952276;
        public static int VmcpCheckboxStyle = 2131952277;
        public static int VmcpCheckboxStyleTC = 2131952279;
        public static int VmcpCheckboxStyle_Margin = 2131952278;
        public static int VmcpEnvButtonDefaultBase = 2131952280;
        public static int VmcpEnvTextViewBase = 2131952281;
        public static int VmcpEnvTextViewLarge = 2131952282;
        public static int VmcpFloatLabelPairStyle = 2131952283;
        public static int VmcpFloatLabelStyle = 2131952284;
        public static int VmcpFloatLabelTextErrorStyle = 2131952285;
        public static int VmcpFloatLabelTextForHighlighting = 2131952286;
        public static int VmcpFloatLabelTextStyle = 2131952287;
        public static int VmcpFooterTextStyle = 2131952288;
        public static int VmcpRadioButtonColorTheme = 2131952289;
        public static int VmcpRadioButtonLargeStyle = 2131952290;
        public static int VmcpRadioButtonStyle = 2131952291;
        public static int VmcpSeparatorDefault = 2131952292;
        public static int VmcpSeparatorDefaultMargin = 2131952293;
        public static int VmcpSwitchColorTheme = 2131952294;
        public static int VmcpTextViewBase = 2131952295;
        public static int VmcpTextViewBodyDescriptionBold = 2131952296;
        public static int VmcpTextViewBodyDescriptionBold_Margin = 2131952297;
        public static int VmcpTextViewExtraLarge = 2131952298;
        public static int VmcpTextViewExtraLargeAlert = 2131952299;
        public static int VmcpTextViewHeaderSection = 2131952300;
        public static int VmcpTextViewLarge = 2131952301;
        public static int VmcpTextViewLargeAlert = 2131952306;
        public static int VmcpTextViewLarge_IssuerBg_Margin = 2131952302;
        public static int VmcpTextViewLarge_Links_Margin = 2131952303;
        public static int VmcpTextViewLarge_Margin = 2131952304;
        public static int VmcpTextViewLarge_Title = 2131952305;
        public static int VmcpTextViewMedium = 2131952307;
        public static int VmcpTextViewMediumNoCapitalize = 2131952318;
        public static int VmcpTextViewMediumPlus = 2131952319;
        public static int VmcpTextViewMediumPlusDarker = 2131952324;
        public static int VmcpTextViewMediumPlusDarker_Margin = 2131952325;
        public static int VmcpTextViewMediumPlus_Gray_Margin = 2131952320;
        public static int VmcpTextViewMediumPlus_Links = 2131952321;
        public static int VmcpTextViewMediumPlus_Links_Margin = 2131952322;
        public static int VmcpTextViewMediumPlus_Margin = 2131952323;
        public static int VmcpTextViewMedium_AlwaysOnBase = 2131952311;
        public static int VmcpTextViewMedium_AlwaysOn_Description = 2131952308;
        public static int VmcpTextViewMedium_AlwaysOn_Instructions = 2131952309;
        public static int VmcpTextViewMedium_AlwaysOn_Title = 2131952310;
        public static int VmcpTextViewMedium_CardControl = 2131952312;
        public static int VmcpTextViewMedium_IssuerBg = 2131952313;
        public static int VmcpTextViewMedium_IssuerBg_Margin = 2131952314;
        public static int VmcpTextViewMedium_Links = 2131952315;
        public static int VmcpTextViewMedium_ListItinerary = 2131952316;
        public static int VmcpTextViewMedium_Margin = 2131952317;
        public static int VmcpTextViewNavDrawer = 2131952326;
        public static int VmcpTextViewParagraph = 2131952327;
        public static int VmcpTextViewParagraph_Margin = 2131952328;
        public static int VmcpTextViewSectionTitle = 2131952329;
        public static int VmcpTextViewSmall = 2131952330;
        public static int VmcpTextViewSmallLinks = 2131952332;
        public static int VmcpTextViewSmall_Margin = 2131952331;
        public static int VmcpTextViewxlarge = 2131952333;
        public static int WidgetMarginHelper = 2131952540;
        public static int cardViewStyle = 2131952541;
        public static int featureButton = 2131952543;
        public static int featureEditText = 2131952544;
        public static int featureMepEditText = 2131952545;
        public static int featureProgressButton = 2131952546;
        public static int featureRedProgressButton = 2131952547;
        public static int gradientBackgroundWhite = 2131952548;
        public static int marginStartEnd32 = 2131952549;
        public static int mepArrowFloatingActionButtonOnPrimary = 2131952550;
        public static int mepArrowFloatingActionButtonOnWhite = 2131952551;
        public static int mepButton = 2131952552;
        public static int mepCheckBox = 2131952553;
        public static int mepCheckBoxOnPrimaryBackground = 2131952554;
        public static int mepCoreEditText = 2131952555;
        public static int mepDialog = 2131952556;
        public static int mepDialogBodyTextStyle = 2131952557;
        public static int mepDialogTitleTextStyle = 2131952558;
        public static int mepMultiButtonDivider = 2131952559;
        public static int mepMultiButtonImage = 2131952560;
        public static int mepMultiButtonText = 2131952561;
        public static int mepNegativeButtonStyle = 2131952562;
        public static int mepPositiveButtonStyle = 2131952563;
        public static int mepPrimaryButton = 2131952564;
        public static int mepPrimaryButtonLight = 2131952565;
        public static int mepPrimaryButtonOnWhiteBackground = 2131952566;
        public static int mepProgressStyle = 2131952567;
        public static int mepSecondaryButton = 2131952568;
        public static int mepSecondaryButtonOnPrimaryBackground = 2131952569;
        public static int mepSecondaryButtonOnWhiteBackground = 2131952570;
        public static int mepSecondaryButtonWithWhiteBackground = 2131952571;
        public static int mepTabLayoutTextAppearance = 2131952572;
        public static int normalMarginStartEnd = 2131952573;
        public static int vcfAppCompatAlertDialogStyle = 2131952577;
        public static int vcfDialogWindowStyle_AppCompatAlertDialog = 2131952578;
        public static int vcfTextAppearance_AppCompatAlertDialog = 2131952579;
        public static int vdcAppCompatAlertDialogStyle = 2131952580;
        public static int vdcCardViewStyle = 2131952581;
        public static int vdcDividerViewStyle = 2131952582;
        public static int vdcGradientDividerStyle = 2131952583;
        public static int vdcNormalMarginStartEnd = 2131952584;
        public static int vdcwAppCompatAlertDialogStyle = 2131952585;
        public static int vdcwCardViewStyle = 2131952586;
        public static int vdcwDialogWindowStyle_AppCompatAlertDialog = 2131952587;
        public static int vdcwNormalMarginStartEnd = 2131952588;
        public static int vdcwTextAppearance_AppCompatAlertDialog = 2131952589;
        public static int vfaAppCompatAlertDialogStyle = 2131952590;
        public static int vfaDialogWindowStyle_AppCompatAlertDialog = 2131952591;
        public static int vfaTextAppearance_AppCompatAlertDialog = 2131952592;
        public static int visaOIDAppCompatAlertDialogStyle = 2131952593;
        public static int visaOIDDialogWindowStyle_AppCompatAlertDialog = 2131952594;
        public static int visaOIDTextAppearance_AppCompatAlertDialog = 2131952595;
        public static int vsuAppCompatAlertDialogStyle = 2131952596;
        public static int vsuAppTheme_NoActionBar = 2131952597;
        public static int vsuCardViewButtonStyle = 2131952598;
        public static int vsuCardViewStyle = 2131952599;
        public static int vsuCoreEditText = 2131952600;
        public static int vsuCoreTextInputLayoutErrorStyle = 2131952601;
        public static int vsuCoreTextInputLayoutLabelStyle = 2131952602;
        public static int vsuCoreTextInputLayoutStyle = 2131952603;
        public static int vsuDialogWindowStyle_AppCompatAlertDialog = 2131952604;
        public static int vsuFeatureEditText = 2131952605;
        public static int vsuGradientBackgroundWhite = 2131952606;
        public static int vsuGradientDividerStyle = 2131952607;
        public static int vsuNormalMarginStartEnd = 2131952608;
        public static int vsuTextAppearance_AppCompatAlertDialog = 2131952609;

    }

    public static final class styleable {
        private styleable(){}
        public static int[] BillingAddressLayout = new int[]{2130968856};
        public static int BillingAddressLayout_countryCode = 0;
        public static int[] CardAnimationView = new int[]{2130968909, 2130968957, 2130969357, 2130969500, 2130969501};
        public static int CardAnimationView_duration = 0;
        public static int CardAnimationView_fadeFactor = 1;
        public static int CardAnimationView_phase = 2;
        public static int CardAnimationView_stroke_Color = 3;
        public static int CardAnimationView_stroke_Width = 4;
        public static int[] CardView = new int[]{android.R.attr.minWidth, android.R.attr.minHeight, 2130968719, 2130968720, 2130968721, 2130968723, 2130968724, 2130968725, 2130968828, 2130968829, 2130968831, 2130968832, 2130968834};
        public static int CardView_android_minHeight = 1;
        public static int CardView_android_minWidth = 0;
        public static int CardView_cardBackgroundColor = 2;
        public static int CardView_cardCornerRadius = 3;
        public static int CardView_cardElevation = 4;
        public static int CardView_cardMaxElevation = 5;
        public static int CardView_cardPreventCornerOverlap = 6;
        public static int CardView_cardUseCompatPadding = 7;
        public static int CardView_contentPadding = 8;
        public static int CardView_contentPaddingBottom = 9;
        public static int CardView_contentPaddingLeft = 10;
        public static int CardView_contentPaddingRight = 11;
        public static int CardView_contentPaddingTop = 12;
        public static int[] CirclePageIndicator = new int[]{android.R.attr.orientation, android.R.attr.background, 2130968727, 2130968964, 2130968965, 2130969339, 2130969387, 2130969468, 2130969498, 2130969499};
        public static int CirclePageIndicator_android_background = 1;
        public static int CirclePageIndicator_android_orientation = 0;
        public static int CirclePageIndicator_centered = 2;
        public static int CirclePageIndicator_fillColor = 3;
        public static int CirclePageIndicator_fillStrokeColor = 4;
        public static int CirclePageIndicator_pageColor = 5;
        public static int CirclePageIndicator_radius = 6;
        public static int CirclePageIndicator_snap = 7;
        public static int CirclePageIndicator_strokeColor = 8;
        public static int CirclePageIndicator_strokeWidth = 9;
        public static int[] CoreEditText = new int[]{2130968620, 2130969061, 2130969071};
        public static int CoreEditText_allowCopy = 0;
        public static int CoreEditText_instantValidation = 1;
        public static int CoreEditText_isRequiredField = 2;
        public static int[] FloatLabelLayout = new int[]{2130968973, 2130968974, 2130968975, 2130969025};
        public static int FloatLabelLayout_floatLabelHint = 0;
        public static int FloatLabelLayout_floatLabelSidePadding = 1;
        public static int FloatLabelLayout_floatLabelTextAppearance = 2;
        public static int FloatLabelLayout_hideLabelHint = 3;
        public static int[] FlowLayout = new int[]{2130969036, 2130969092, 2130969187, 2130969671};
        public static int FlowLayout_horizontalSpacing = 0;
        public static int FlowLayout_itemSpacing = 1;
        public static int FlowLayout_lineSpacing = 2;
        public static int FlowLayout_verticalSpacing = 3;
        public static int[] FlowLayout_Layout = new int[]{2130969119, 2130969173};
        public static int FlowLayout_Layout_layout_breakLine = 0;
        public static int FlowLayout_Layout_layout_horizontalSpacing = 1;
        public static int[] MepArrowFloatingActionButton = new int[]{2130969252, 2130969263};
        public static int MepArrowFloatingActionButton_mepButtonColor = 0;
        public static int MepArrowFloatingActionButton_mepRippleColor = 1;
        public static int[] MepProgressButton = new int[]{2130969068, 2130969069, 2130969070, 2130969253, 2130969261};
        public static int MepProgressButton_isMepButtonLink = 0;
        public static int MepProgressButton_isMepSecondary = 1;
        public static int MepProgressButton_isMepSuspended = 2;
        public static int MepProgressButton_mepButtonCornerRadius = 3;
        public static int MepProgressButton_mepLoadingDrawable = 4;
        public static int[] MepRoundedCardArtView = new int[]{2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969262, 2130969264};
        public static int MepRoundedCardArtView_mepFlipDrawable = 0;
        public static int MepRoundedCardArtView_mepFlipDuration = 1;
        public static int MepRoundedCardArtView_mepFlipInterpolator = 2;
        public static int MepRoundedCardArtView_mepFlipRotations = 3;
        public static int MepRoundedCardArtView_mepImgSrc = 4;
        public static int MepRoundedCardArtView_mepIsAnimated = 5;
        public static int MepRoundedCardArtView_mepIsFlipped = 6;
        public static int MepRoundedCardArtView_mepReverseRotation = 7;
        public static int MepRoundedCardArtView_mepRoundedCornerRadius = 8;
        public static int[] OptionButtonView = new int[]{2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328};
        public static int OptionButtonView_option_end_image = 0;
        public static int OptionButtonView_option_end_image_tint = 1;
        public static int OptionButtonView_option_subtitle = 2;
        public static int OptionButtonView_option_subtitle_color = 3;
        public static int OptionButtonView_option_title = 4;
        public static int OptionButtonView_option_title_color = 5;
        public static int[] ProgressButton = new int[]{2130968627, 2130968697, 2130969064, 2130969072, 2130969073, 2130969205};
        public static int ProgressButton_analyticsText = 0;
        public static int ProgressButton_btnCornerRadius = 1;
        public static int ProgressButton_isButtonLink = 2;
        public static int ProgressButton_isSecondary = 3;
        public static int ProgressButton_isSuspended = 4;
        public static int ProgressButton_loadingDrawable = 5;
        public static int[] RippleLayout = new int[]{2130968628, 2130968678, 2130968925, 2130969402, 2130969403, 2130969488};
        public static int RippleLayout_animDuration = 0;
        public static int RippleLayout_borderStrokeWidth = 1;
        public static int RippleLayout_endRadius = 2;
        public static int RippleLayout_rippleColor = 3;
        public static int RippleLayout_rippleType = 4;
        public static int RippleLayout_startRadius = 5;
        public static int[] RoundedCardArtView = new int[]{2130968969, 2130968970, 2130968971, 2130968972, 2130969050, 2130969063, 2130969065, 2130969399, 2130969406};
        public static int RoundedCardArtView_flipDrawable = 0;
        public static int RoundedCardArtView_flipDuration = 1;
        public static int RoundedCardArtView_flipInterpolator = 2;
        public static int RoundedCardArtView_flipRotations = 3;
        public static int RoundedCardArtView_imgSrc = 4;
        public static int RoundedCardArtView_isAnimated = 5;
        public static int RoundedCardArtView_isFlipped = 6;
        public static int RoundedCardArtView_reverseRotation = 7;
        public static int RoundedCardArtView_roundedCornerRadius = 8;
        public static int[] ShimmerFrameLayout = new int[]{2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449};
        public static int ShimmerFrameLayout_shimmer_auto_start = 0;
        public static int ShimmerFrameLayout_shimmer_base_alpha = 1;
        public static int ShimmerFrameLayout_shimmer_base_color = 2;
        public static int ShimmerFrameLayout_shimmer_clip_to_children = 3;
        public static int ShimmerFrameLayout_shimmer_colored = 4;
        public static int ShimmerFrameLayout_shimmer_direction = 5;
        public static int ShimmerFrameLayout_shimmer_dropoff = 6;
        public static int ShimmerFrameLayout_shimmer_duration = 7;
        public static int ShimmerFrameLayout_shimmer_fixed_height = 8;
        public static int ShimmerFrameLayout_shimmer_fixed_width = 9;
        public static int ShimmerFrameLayout_shimmer_height_ratio = 10;
        public static int ShimmerFrameLayout_shimmer_highlight_alpha = 11;
        public static int ShimmerFrameLayout_shimmer_highlight_color = 12;
        public static int ShimmerFrameLayout_shimmer_intensity = 13;
        public static int ShimmerFrameLayout_shimmer_repeat_count = 14;
        public static int ShimmerFrameLayout_shimmer_repeat_delay = 15;
        public static int ShimmerFrameLayout_shimmer_repeat_mode = 16;
        public static int ShimmerFrameLayout_shimmer_shape = 17;
        public static int ShimmerFrameLayout_shimmer_start_delay = 18;
        public static int ShimmerFrameLayout_shimmer_tilt = 19;
        public static int ShimmerFrameLayout_shimmer_width_ratio = 20;
        public static int[] StateView = new int[]{2130968909, 2130968957, 2130969357, 2130969498, 2130969499};
        public static int StateView_duration = 0;
        public static int StateView_fadeFactor = 1;
        public static int StateView_phase = 2;
        public static int StateView_strokeColor = 3;
        public static int StateView_strokeWidth = 4;
        public static int[] VDCACircularImageView = new int[]{2130968765, 2130968766, 2130968767, 2130968768};
        public static int VDCACircularImageView_civ_border_color = 0;
        public static int VDCACircularImageView_civ_border_overlay = 1;
        public static int VDCACircularImageView_civ_border_width = 2;
        public static int VDCACircularImageView_civ_fill_color = 3;
        public static int[] VDCATextInputLayout = new int[]{2130968677, 2130969059};
        public static int VDCATextInputLayout_blankErrorMessage = 0;
        public static int VDCATextInputLayout_inputType = 1;
        public static int[] VDEButtonStyle = new int[]{2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969669};
        public static int VDEButtonStyle_vdeButtonText = 0;
        public static int VDEButtonStyle_vdeButtonTextColor = 1;
        public static int VDEButtonStyle_vdeButtonTextSize = 2;
        public static int VDEButtonStyle_vdeButtonTextStyle = 3;
        public static int VDEButtonStyle_vdeDrawableEnd = 4;
        public static int VDEButtonStyle_vdeDrawableStart = 5;
        public static int VDEButtonStyle_vdeDrawableTint = 6;
        public static int VDEButtonStyle_vdeMaxLines = 7;
        public static int[] VDEEditText = new int[]{2130969660, 2130969668};
        public static int VDEEditText_vdeAllowCopy = 0;
        public static int VDEEditText_vdeInstantValidation = 1;
        public static int[] ValidatableEditText = new int[]{2130968639, 2130968644, 2130968645, 2130968771, 2130968860, 2130968917, 2130968963, 2130969062, 2130969074, 2130969181, 2130969182, 2130969242, 2130969246, 2130969266, 2130969269, 2130969302, 2130969317, 2130969350, 2130969351, 2130969657, 2130969658};
        public static int ValidatableEditText_autoSizeEnable = 0;
        public static int ValidatableEditText_autoSizeTextMaxSize = 1;
        public static int ValidatableEditText_autoSizeTextMinSize = 2;
        public static int ValidatableEditText_clientMandatoryFieldOverride = 3;
        public static int ValidatableEditText_customAccessibilityMessage = 4;
        public static int ValidatableEditText_emptyErrorMessage = 5;
        public static int ValidatableEditText_fieldName = 6;
        public static int ValidatableEditText_invisibleHint = 7;
        public static int ValidatableEditText_isValueCurrency = 8;
        public static int ValidatableEditText_length = 9;
        public static int ValidatableEditText_lengthErrorMessage = 10;
        public static int ValidatableEditText_maxDigits = 11;
        public static int ValidatableEditText_maxRange = 12;
        public static int ValidatableEditText_minDigits = 13;
        public static int ValidatableEditText_minRange = 14;
        public static int ValidatableEditText_name = 15;
        public static int ValidatableEditText_onFocusHint = 16;
        public static int ValidatableEditText_pattern = 17;
        public static int ValidatableEditText_patternErrorMessage = 18;
        public static int ValidatableEditText_validName = 19;
        public static int ValidatableEditText_validations = 20;
        public static int[] ViewPagerIndicator = new int[]{2130969675};
        public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static int[] VsuCoreEditText = new int[]{2130969676, 2130969677};
        public static int VsuCoreEditText_vsuAllowCopy = 0;
        public static int VsuCoreEditText_vsuInstantValidation = 1;
        public static int[] WelcomeButtonView = new int[]{2130969179, 2130969180, 2130969400, 2130969401, 2130969509, 2130969510, 2130969614, 2130969615};
        public static int WelcomeButtonView_left_image = 0;
        public static int WelcomeButtonView_left_image_tint = 1;
        public static int WelcomeButtonView_right_image = 2;
        public static int WelcomeButtonView_right_image_tint = 3;
        public static int WelcomeButtonView_subtitle_text = 4;
        public static int WelcomeButtonView_subtitle_text_color = 5;
        public static int WelcomeButtonView_title_text = 6;
        public static int WelcomeButtonView_title_text_color = 7;

    }

    public static final class transition {
        private transition(){}
        public static int change_image_transform = 2132082688;
        public static int shared_card_art = 2132082689;
        public static int vsu_fade = 2132082690;
        public static int vsu_slide_right = 2132082691;

    }

    public static final class xml {
        private xml(){}
        public static int apduservice = 2132148224;
        public static int device_admin_policies = 2132148225;
        public static int filepaths = 2132148226;

    }

}
