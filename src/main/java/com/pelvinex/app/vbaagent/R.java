package com.pelvinex.app.vbaagent;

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
}
