package com.pelvinex.vdca.fdnb.dev;

public final class R {
    private R() {
    }

    public static final class bool {

        public static int app_link_enabled = 2131034114;
        public static int background_image = 2131034115;
        public static int vmcp_config_key_enable_analytics_reporting = 2131034128;
        public static int vmcp_config_key_gtm_enabled = 2131034129;
        public static int vmcp_config_key_is_3ds_authenticator = 2131034130;
        public static int vmcp_config_key_is_crashlytics_enabled = 2131034131;
        public static int vmcp_config_key_is_ingo_enabled = 2131034132;
        public static int vmcp_config_key_is_mvisa_enabled = 2131034133;
        public static int vmcp_config_key_is_sim_enabled = 2131034134;
        public static int vmcp_config_key_is_vts_6x_enabled = 2131034135;
        public static int vmcp_config_key_is_web_sdk_headless_enabled = 2131034136;
        public static int vmcp_config_key_is_web_sdk_with_ui_enabled = 2131034137;
        public static int vmcp_config_key_mcoe_enroll_enabled = 2131034138;
        public static int vmcp_config_key_should_skip_bootstrap_configuration = 2131034139;

        private bool() {
        }
    }

    public static final class color {

        public static int action_border_color = 2131099710;
        public static int alert_dialog_button_color = 2131099711;
        public static int alert_small_chip = 2131099712;
        public static int alert_state_on_color = 2131099713;
        public static int alwaysOnSuggestionClose = 2131099714;
        public static int app_launch_background_color = 2131099717;
        public static int background_gradient = 2131099720;
        public static int background_gradient_end_color = 2131099721;
        public static int black = 2131099725;
        public static int blue = 2131099726;
        public static int card_activated_btn_text_color = 2131099741;
        public static int cardless_atm_secondary_cta_text_color = 2131099742;
        public static int colorMenuTextDisabled = 2131099750;
        public static int colorMenuTextEnabled = 2131099751;
        public static int colorMenuTextPressed = 2131099752;
        public static int dark_grey = 2131099787;
        public static int darker_grey = 2131099806;
        public static int default_background_color = 2131099807;
        public static int default_header_background_color = 2131099811;
        public static int default_hint_text_color = 2131099812;
        public static int default_hyperlink_color = 2131099813;
        public static int default_image_background_text_color = 2131099814;
        public static int default_image_bg_status_bar_color = 2131099815;
        public static int default_input_error_text_color = 2131099816;
        public static int default_input_status_text_color = 2131099817;
        public static int default_input_text_color = 2131099818;
        public static int default_input_text_color_disabled = 2131099819;
        public static int default_input_text_underline_color = 2131099820;
        public static int default_label_text_color = 2131099821;
        public static int default_primary = 2131099822;
        public static int default_primary_background_text_color = 2131099823;
        public static int default_primary_button_text_color = 2131099824;
        public static int default_primary_overlay = 2131099825;
        public static int default_secondary = 2131099826;
        public static int default_secondary_button_text_color = 2131099827;
        public static int default_secondary_overlay = 2131099828;
        public static int default_status_bar_color = 2131099829;
        public static int gray_default = 2131099883;
        public static int gray_default_lock_anim = 2131099884;
        public static int gray_vtns_search = 2131099885;
        public static int green = 2131099886;
        public static int grey = 2131099887;
        public static int grey_dark = 2131099888;
        public static int gsm_error_color = 2131099889;
        public static int gsm_error_status_bar = 2131099890;
        public static int gsm_gray = 2131099891;
        public static int gsm_gray_status_bar = 2131099892;
        public static int gsm_information_color = 2131099893;
        public static int gsm_information_status_bar = 2131099894;
        public static int gsm_success_color = 2131099895;
        public static int gsm_success_status_bar = 2131099896;
        public static int gsm_warning_color = 2131099897;
        public static int gsm_warning_status_bar = 2131099898;
        public static int header_background_color = 2131099899;
        public static int header_primary_button_text_color = 2131099902;
        public static int image_background_text_color = 2131099905;
        public static int light_black = 2131099908;
        public static int light_gray = 2131099926;
        public static int light_grey = 2131099927;
        public static int load_transfer_action_bar_divider = 2131099946;
        public static int load_transfer_button_bg = 2131099947;
        public static int load_transfer_progress_bg = 2131099948;
        public static int loc_dialog_disable_state = 2131099949;
        public static int locator_bg_color = 2131099950;
        public static int locator_detail_view_title_color = 2131099951;
        public static int locator_tv_color = 2131099952;
        public static int medium_grey = 2131099987;
        public static int medium_light_grey = 2131099988;
        public static int mep_primary_button_color = 2131100022;
        public static int mep_primary_button_color_light = 2131100023;
        public static int mep_primary_button_disabled_color_light = 2131100025;
        public static int mep_primary_button_disabled_text_color_light = 2131100027;
        public static int mep_primary_button_ripple_color_light = 2131100029;
        public static int mep_primary_button_text_color_light = 2131100031;
        public static int mep_secondary_button_color = 2131100033;
        public static int mep_secondary_button_color_light = 2131100034;
        public static int mep_secondary_button_disabled_color_light = 2131100036;
        public static int mep_secondary_button_disabled_text_color_light = 2131100038;
        public static int mep_secondary_button_ripple_color_light = 2131100040;
        public static int mep_secondary_button_text_color = 2131100041;
        public static int mep_secondary_button_text_color_light = 2131100042;
        public static int mep_secondary_color = 2131100043;
        public static int nav_menu_background_color = 2131100105;
        public static int nav_menu_divider_color = 2131100106;
        public static int navigation_color = 2131100107;
        public static int old_glory_blue = 2131100118;
        public static int old_glory_red = 2131100119;
        public static int overlay_color = 2131100120;
        public static int overlay_skittle_background = 2131100121;
        public static int p2m_merchant_icon_bg = 2131100122;
        public static int p2m_visa_card_bg = 2131100123;
        public static int pay_in_store_confirm_payment_text_color = 2131100124;
        public static int primary_background_text_color = 2131100125;
        public static int primary_button_background_color = 2131100126;
        public static int primary_button_text_color = 2131100129;
        public static int primary_button_text_color_on_white_background = 2131100130;
        public static int primary_color = 2131100133;
        public static int push_payments_transactions_error_text = 2131100142;
        public static int push_payments_transactions_status_declined_bg = 2131100143;
        public static int push_payments_transactions_status_declined_text_color = 2131100144;
        public static int push_payments_transactions_status_error_bg = 2131100145;
        public static int push_payments_transactions_status_error_text_color = 2131100146;
        public static int push_payments_transactions_status_inprogress_bg = 2131100147;
        public static int push_payments_transactions_status_inprogress_text_color = 2131100148;
        public static int push_payments_transactions_status_reversed_bg = 2131100149;
        public static int push_payments_transactions_status_reversed_text_color = 2131100150;
        public static int push_payments_transactions_status_success_bg = 2131100151;
        public static int push_payments_transactions_status_success_text_color = 2131100152;
        public static int quick_access_line_divider_color = 2131100162;
        public static int quick_pay_passcode_background = 2131100163;
        public static int red_error_vtns = 2131100166;
        public static int secondary_button_border_color = 2131100171;
        public static int secondary_button_text_color = 2131100172;
        public static int secondary_color = 2131100175;
        public static int secondary_color_overlay = 2131100176;
        public static int section_header = 2131100181;
        public static int sign_in_fp_background_colour = 2131100182;
        public static int skittle_menu_button_color = 2131100183;
        public static int skittle_menu_default_stroke = 2131100184;
        public static int status_bar_color = 2131100185;
        public static int suspendcard_overlay_colour = 2131100186;
        public static int text_color_on_primary_background = 2131100198;
        public static int transparent = 2131100216;
        public static int tutorial_alert_row_line = 2131100217;
        public static int tutorial_alert_time = 2131100218;
        public static int tutorial_mlc_vd_flag = 2131100219;
        public static int tutorial_mlc_vd_flag_second = 2131100220;
        public static int tutorial_skittle_icon = 2131100221;
        public static int tutorial_skittle_shadow = 2131100222;
        public static int warning_red = 2131100268;
        public static int welcome_gray_chevron_tint = 2131100269;
        public static int welcome_light_gray_text = 2131100270;
        public static int white = 2131100271;

        private color() {
        }
    }

    public static final class drawable {

        public static int header_logo = 2131231012;
        public static int ic_launcher = 2131231115;
        public static int ic_notification = 2131231144;
        public static int img_banner = 2131231280;
        public static int img_default_card_art = 2131231284;
        public static int img_header_logo = 2131231285;
        public static int img_issuer_background = 2131231286;
        public static int img_signin_logo = 2131231292;
        public static int img_splash_logo = 2131231293;
        public static int img_welcome_logo = 2131231299;
        public static int splash_view_logo = 2131231426;

        private drawable() {
        }
    }

    public static final class raw {

        public static int ingo_branding = 2131820549;
        public static int ingo_config = 2131820550;
        public static int sbox = 2131820554;

        private raw() {
        }
    }

    public static final class string {

        public static int about_us_url = 2131886119;
        public static int app_name = 2131886212;
        public static int app_to_app_domain_url = 2131886219;
        public static int asset_statements = 2131886244;
        public static int client_consumer_url = 2131886445;
        public static int com_crashlytics_android_build_id = 2131886452;
        public static int contact_us_url = 2131886514;
        public static int country_specific_legal_text = 2131886521;
        public static int custom_features = 2131886548;
        public static int customer_support = 2131886552;
        public static int default_stepup = 2131886580;
        public static int default_web_client_id = 2131886581;
        public static int firebase_database_url = 2131886759;
        public static int gcm_defaultSenderId = 2131886800;
        public static int google_api_key = 2131886803;
        public static int google_app_id = 2131886804;
        public static int google_crash_reporting_api_key = 2131886805;
        public static int google_storage_bucket = 2131886806;
        public static int help_url = 2131886816;
        public static int issuer_agreement_text = 2131886871;
        public static int learn_more_url = 2131886892;
        public static int non_prepaid_issuer_agreement_text = 2131887531;
        public static int payment_url = 2131887584;
        public static int privacy_policy = 2131887636;
        public static int project_id = 2131887639;
        public static int rdc_feature = 2131887763;
        public static int rewards_url = 2131887804;
        public static int terms_conditions = 2131888014;
        public static int valerts_feature_phone = 2131888119;
        public static int vco_feature = 2131888216;
        public static int vmcp_config_key_add_card_launch_url = 2131888402;
        public static int vmcp_config_key_app_installation_hash_id = 2131888403;
        public static int vmcp_config_key_arm_base_url = 2131888404;
        public static int vmcp_config_key_ext_app_id = 2131888405;
        public static int vmcp_config_key_internal_app_version = 2131888406;
        public static int vmcp_config_key_issuer_app_name = 2131888407;
        public static int vmcp_config_key_issuer_maps_key = 2131888408;
        public static int vmcp_config_key_non_prod_environment = 2131888409;
        public static int vmcp_config_key_spay_debug_api_key = 2131888410;
        public static int vmcp_config_key_spay_debug_mode = 2131888411;
        public static int vmcp_config_key_v_app_id = 2131888412;
        public static int vmcp_config_key_vco_base_url = 2131888413;
        public static int vmcp_config_key_web_sdk_base_url = 2131888414;
        public static int vmcp_key_app_branch = 2131888415;
        public static int vmcp_key_app_git_hash = 2131888416;
        public static int vmcp_key_issuer_hash = 2131888417;

        private string() {
        }
    }

    public static final class style {

        public static int AccessibleCheckboxStyle = 2131951616;
        public static int AccountsTitleStyle = 2131951617;
        public static int AlertRowItemTitle = 2131951622;
        public static int AppCompatAlertDialogStyle = 2131951629;
        public static int AppTheme = 2131951630;
        public static int AppThemeBase = 2131951635;
        public static int AppTheme_AppBarOverlay = 2131951631;
        public static int AppTheme_PopupOverlay = 2131951632;
        public static int AppTheme_SplashLauncher = 2131951633;
        public static int AppTheme_ViewLauncher = 2131951634;
        public static int CardActionTextStyle = 2131951863;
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
        public static int DIEditTextTheme = 2131951885;
        public static int DialogWindowStyle_AppCompatAlertDialog = 2131951889;
        public static int DotsTheme = 2131951891;
        public static int DrawerArrowStyle = 2131951892;
        public static int ErrorText = 2131951894;
        public static int ErrorTextMarginHelper = 2131951895;
        public static int FloatingActionButton = 2131951896;
        public static int FloatingActionButtonStyle = 2131951898;
        public static int FloatingActionButton_Mini = 2131951897;
        public static int HintText = 2131951902;
        public static int ItineraryItemLayoutMargin = 2131951903;
        public static int KeyPadViewImageStyle = 2131951904;
        public static int KeyPadViewTextStyle = 2131951905;
        public static int ListItemBackgroundStyle = 2131951906;
        public static int ListItemStyle = 2131951907;
        public static int ListItemStyle_CardControl = 2131951908;
        public static int ManageButtonStyle = 2131951909;
        public static int NavDrawerSeparator = 2131951922;
        public static int OtpTextAppearance = 2131951923;
        public static int PassCodeKeyPadViewTextStyle = 2131951925;
        public static int PasscodeEditText = 2131951926;
        public static int PasscodeUnderlineSeparator = 2131951927;
        public static int PayInStoreSetupConnector = 2131951928;
        public static int PayInStoreSetupTextLayout = 2131951929;
        public static int SignInToolBarTheme = 2131951999;
        public static int SoftPopupAnimation = 2131952000;
        public static int TabLayout = 2131952001;
        public static int TabLayoutTextAppearance = 2131952002;
        public static int TextAppearance_AppCompatAlertDialog = 2131952063;
        public static int TextInputEditTextTheme = 2131952106;
        public static int Theme_App_Starting = 2131952111;
        public static int ToolbarTitleTextAppearance = 2131952248;
        public static int ToolbarVmcpTheme = 2131952249;
        public static int ToolbarVmcpThemeBase = 2131952250;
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

        private style() {
        }
    }
}
