package com.pelvinex.mobileEnablement.uiComponents;

public final class R {
  private R() {}

  public static final class color {
    private color() {
    }

    public static int VpdsPrimaryButtonColor = 2131099657;
    public static int VpdsPrimaryButtonDisabledColor = 2131099658;
    public static int VpdsSecondaryButtonColor = 2131099667;
    public static int VpdsSecondaryButtonDisabledColor = 2131099668;
    public static int VpdsTernaryButtonColor = 2131099673;
    public static int VpdsTernaryButtonDisabledColor = 2131099674;
    public static int VpdsPrimary = 2131099656;
    public static int VpdsPrimaryVariant = 2131099661;
    public static int VpdsSecondary = 2131099666;
    public static int VpdsSecondaryVariant = 2131099671;
    public static int VpdsSurface = 2131099672;
    public static int VpdsProgressColor = 2131099662;
    public static int VpdsProgressOnColor = 2131099663;
    public static int VpdsError = 2131099650;
    public static int VpdsOnPrimary = 2131099653;
    public static int VpdsOnSecondary = 2131099654;
    public static int VpdsOnError = 2131099652;
    public static int VpdsOnBackground = 2131099651;
    public static int VpdsOnSurface = 2131099655;
    public static int VpdsBackground = 2131099648;
    public static int VpdsWhite = 2131099682;
    public static int VpdsTextFieldFocusedIndicatorColor = 2131099677;
    public static int VpdsTextFieldUnfocusedIndicatorColor = 2131099680;
    public static int VpdsTextFieldTextColor = 2131099679;
    public static int VpdsTextFieldLabelColor = 2131099678;
    public static int VpdsPrimaryButtonOnColor = 2131099659;
    public static int VpdsPrimaryButtonOnDisabledColor = 2131099660;
    public static int VpdsSecondaryButtonOnColor = 2131099669;
    public static int VpdsSecondaryButtonOnDisabledColor = 2131099670;
    public static int VpdsTernaryButtonOnColor = 2131099675;
    public static int VpdsTernaryButtonOnDisabledColor = 2131099676;
    public static int VpdsRadioButtonColor = 2131099664;
    public static int VpdsRadioButtonOnColor = 2131099665;
    public static int VpdsBlack = 2131099649;
    public static int VpdsTransparent = 2131099681;
    public static int mepGsmSuccess = 2131099991;
    public static int mepGsmError = 2131099989;
    public static int mepGsmWarning = 2131099992;
    public static int mepGsmInformation = 2131099990;
    public static int light_primary = 2131099933;
    public static int light_secondary = 2131099937;
    public static int light_error = 2131099925;
    public static int light_white = 2131099945;
    public static int primary_color = 2131100133;
    public static int secondary_color = 2131100175;
    public static int secondary_color_overlay = 2131100176;
    public static int primary_background_text_color = 2131100125;
    public static int secondary_button_text_color = 2131100172;
    public static int primary_button_text_color = 2131100129;
    public static int primary_button_text_color_on_white_background = 2131100130;
    public static int text_color_on_white_background = 2131100199;
    public static int text_color_on_primary_background = 2131100198;
    public static int mep_white = 2131100053;
    public static int mep_black = 2131099997;
    public static int mep_grey_73 = 2131100011;
    public static int mep_grey_76 = 2131100012;
    public static int image_background_text_color = 2131099905;
    public static int overlay_color = 2131100120;
    public static int background_gradient_end_color = 2131099721;
    public static int action_border_color = 2131099710;
    public static int status_bar_color = 2131100185;
    public static int mep_secondary_button_color = 2131100033;
    public static int mep_secondary_button_text_color = 2131100041;
    public static int mep_secondary_button_disabled_color = 2131100035;
    public static int mep_secondary_button_disabled_text_color = 2131100037;
    public static int mep_primary_button_color = 2131100022;
    public static int mep_primary_button_disabled_color = 2131100024;
    public static int mep_primary_button_disabled_text_color = 2131100026;
    public static int mep_tertiary_button_color = 2131100046;
    public static int mep_tertiary_button_text_color = 2131100049;
    public static int mep_tertiary_button_disabled_color = 2131100047;
    public static int mep_tertiary_button_disabled_text_color = 2131100048;
    public static int mep_secondary_button_text_color_light = 2131100042;
    public static int mep_secondary_button_color_light = 2131100034;
    public static int mep_primary_button_color_light = 2131100023;
    public static int mep_primary_button_text_color_light = 2131100031;
    public static int mep_grey_wcag_3_0_8f = 2131100016;
    public static int mepNewGsmSuccess = 2131099994;
    public static int mepNewGsmTintSuccess = 2131099996;
    public static int mepNewGsmError = 2131099993;
    public static int mepNewGsmTintError = 2131099995;
    public static int light_black = 2131099908;
    public static int light_button_onPrimary = 2131099909;
    public static int light_button_onPrimaryDisabled = 2131099910;
    public static int light_button_onSecondary = 2131099912;
    public static int light_button_onSecondaryDisabled = 2131099913;
    public static int light_button_onTernary = 2131099914;
    public static int light_button_onTernaryDisabled = 2131099915;
    public static int light_button_primary = 2131099916;
    public static int light_button_primaryDisabled = 2131099917;
    public static int light_button_secondary = 2131099919;
    public static int light_button_secondaryDisabled = 2131099920;
    public static int light_button_ternary = 2131099921;
    public static int light_button_ternaryDisabled = 2131099922;
    public static int light_button_radio = 2131099918;
    public static int light_button_onRadio = 2131099911;
    public static int light_checkbox_color = 2131099923;
    public static int light_checkbox_onColor = 2131099924;
    public static int light_primaryVariant = 2131099934;
    public static int light_secondaryVariant = 2131099938;
    public static int light_surface = 2131099939;
    public static int light_background = 2131099907;
    public static int light_progress_color = 2131099935;
    public static int light_progress_onColor = 2131099936;
    public static int light_onPrimary = 2131099930;
    public static int light_onSecondary = 2131099931;
    public static int light_onError = 2131099929;
    public static int light_onBackground = 2131099928;
    public static int light_onSurface = 2131099932;
    public static int light_textField_textColor = 2131099942;
    public static int light_textField_focusedIndicatorColor = 2131099940;
    public static int light_textField_unfocusedIndicatorColor = 2131099943;
    public static int light_transparent = 2131099944;
    public static int light_textField_labelColor = 2131099941;
    public static int dark_background = 2131099768;
    public static int dark_white = 2131099805;
    public static int dark_black = 2131099769;
    public static int dark_transparent = 2131099804;
    public static int dark_button_onPrimary = 2131099770;
    public static int dark_button_onSecondary = 2131099773;
    public static int dark_button_onPrimaryDisabled = 2131099771;
    public static int dark_button_onSecondaryDisabled = 2131099774;
    public static int dark_button_onTernary = 2131099775;
    public static int dark_button_onTernaryDisabled = 2131099776;
    public static int dark_button_primary = 2131099777;
    public static int dark_button_secondary = 2131099780;
    public static int dark_button_primaryDisabled = 2131099778;
    public static int dark_button_secondaryDisabled = 2131099781;
    public static int dark_button_ternary = 2131099782;
    public static int dark_button_ternaryDisabled = 2131099783;
    public static int dark_button_radio = 2131099779;
    public static int dark_button_onRadio = 2131099772;
    public static int dark_checkbox_color = 2131099784;
    public static int dark_checkbox_onColor = 2131099785;
    public static int dark_error = 2131099786;
    public static int dark_primary = 2131099793;
    public static int dark_primaryVariant = 2131099794;
    public static int dark_secondary = 2131099797;
    public static int dark_secondaryVariant = 2131099798;
    public static int dark_surface = 2131099799;
    public static int dark_progress_color = 2131099795;
    public static int dark_progress_onColor = 2131099796;
    public static int dark_onPrimary = 2131099790;
    public static int dark_onSecondary = 2131099791;
    public static int dark_onError = 2131099789;
    public static int dark_onBackground = 2131099788;
    public static int dark_onSurface = 2131099792;
    public static int dark_textField_textColor = 2131099802;
    public static int dark_textField_focusedIndicatorColor = 2131099800;
    public static int dark_textField_unfocusedIndicatorColor = 2131099803;
    public static int dark_textField_labelColor = 2131099801;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int ic_vpds_account = 2131231235;
    public static int ic_vpds_arrow_next = 2131231236;
    public static int ic_vpds_biometric = 2131231237;
    public static int ic_vpds_card_generic = 2131231238;
    public static int ic_vpds_card_small = 2131231239;
    public static int ic_vpds_chevron_right = 2131231240;
    public static int ic_vpds_def_card = 2131231241;
    public static int ic_vpds_face_unlock = 2131231242;
    public static int ic_vpds_fingerprint = 2131231243;
    public static int ic_vpds_hide = 2131231244;
    public static int ic_vpds_iris_scan = 2131231245;
    public static int vpds_ic_clear = 2131231447;
    public static int vpds_ic_error = 2131231448;
    public static int vpds_ic_password_show = 2131231450;
    public static int vpds_ic_password_hide = 2131231449;
    public static int ic_vpds_logo_blue = 2131231246;
    public static int ic_vpds_maximize = 2131231247;
    public static int ic_vpds_more_vert = 2131231248;
    public static int ic_vpds_nok = 2131231249;
    public static int ic_vpds_ok = 2131231250;
    public static int leading_icon = 2131231301;
    public static int ic_vpds_refresh = 2131231251;
    public static int ic_vpds_refresh_send_code = 2131231252;
    public static int ic_vpds_show = 2131231253;
    public static int ic_vpds_success_icon = 2131231254;
    public static int mep_background_rounded_corner_shape = 2131231316;
    public static int mep_ic_close = 2131231323;
    public static int mep_ic_information = 2131231326;
    public static int mep_ic_error = 2131231325;
    public static int mep_ic_success = 2131231327;
    public static int mep_ic_warning = 2131231328;
  }

  public static final class id {
    private id() {
    }

    public static int gsm_bottom_guideline = 2131296896;
    public static int gsm_close_frame_layout = 2131296897;
    public static int gsm_close_image_view = 2131296898;
    public static int gsm_constraint_layout = 2131296899;
    public static int gsm_content_view_group = 2131296900;
    public static int gsm_end_guideline = 2131296901;
    public static int gsm_start_guideline = 2131296905;
    public static int gsm_left_Barrier = 2131296902;
    public static int gsm_message_text_view = 2131296903;
    public static int gsm_right_Barrier = 2131296904;
    public static int gsm_status_image_view = 2131296906;
    public static int gsm_title_text_view = 2131296907;
    public static int gsm_top_guideline = 2131296908;
  }

  public static final class layout {
    private layout() {
    }

    public static int layout_global_status_message = 2131493165;
  }

  public static final class string {
    private string() {
    }

    public static int navigation_back = 2131887522;
    public static int content_description_card_art = 2131886516;
    public static int content_description_close = 2131886517;
    public static int vpds_gsm_content_description = 2131888419;
    public static int vpds_gsm_close_content_description = 2131888418;
    public static int vpds_gsm_ui_success = 2131888422;
    public static int vpds_gsm_ui_error = 2131888420;
    public static int vpds_gsm_ui_warning = 2131888423;
    public static int vpds_gsm_ui_information = 2131888421;
  }
}
