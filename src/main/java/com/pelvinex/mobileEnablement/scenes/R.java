package com.pelvinex.mobileEnablement.scenes;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_info = 2131231107;
        public static int ic_open = 2131231152;
        public static int img_default_card_art = 2131231284;
        public static int img_signin_logo = 2131231292;
    }
}
