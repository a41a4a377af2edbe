package com.pelvinex.app.vbaagent;

public final class R {
    public static final class integer {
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

        private integer() {}
    }
    public static final class id {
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

        private id() {}
    }
}
