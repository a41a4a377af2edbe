package com.pelvinex.app.vbaagent;

public final class R {

    public static final class styleable {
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

        private styleable() {
        }
    }

    public static final class transition {
        public static int change_image_transform = 2132082688;
        public static int shared_card_art = 2132082689;
        public static int vsu_fade = 2132082690;
        public static int vsu_slide_right = 2132082691;

        private transition() {
        }
    }

    public static final class xml {
        public static int apduservice = 2132148224;
        public static int device_admin_policies = 2132148225;
        public static int filepaths = 2132148226;

        private xml() {
        }
    }
}
