package com.google.android.gms.tagmanager.impl;

public final class R {

    public static final class string {
        public static int tagmanager_preview_dialog_button = 2131887983;
        public static int tagmanager_preview_dialog_message = 2131887984;
        public static int tagmanager_preview_dialog_title = 2131887985;

        private string() {
        }
    }

    private R() {
    }
}
