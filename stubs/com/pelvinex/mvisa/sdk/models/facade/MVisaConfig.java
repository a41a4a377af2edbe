// Stands in for com.pelvinex.mvisa.sdk.models.facade.MVisaConfig of the maker's QR payment SDK, which no
// registry serves: the colours of the SDK's screens (hexadecimal ARGB or RGB text, as the app gives them).
package com.pelvinex.mvisa.sdk.models.facade;

import android.content.Context;
import android.graphics.Color;

public class MVisaConfig {
    private final int backgroundColor;
    private final int statusBarColor;
    private final int actionButtonColor;
    private final int actionButtonActiveColor;

    private MVisaConfig(Builder builder) {
        backgroundColor = parse(builder.backgroundColor, Color.WHITE);
        statusBarColor = parse(builder.statusBarColor, Color.BLACK);
        actionButtonColor = parse(builder.actionButtonColor, Color.BLUE);
        actionButtonActiveColor = parse(builder.actionButtonActiveColor, actionButtonColor);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getActionButtonColor() {
        return actionButtonColor;
    }

    public int getActionButtonActiveColor() {
        return actionButtonActiveColor;
    }

    private static int parse(String hex, int fallback) {
        if (hex == null || hex.isEmpty()) {
            return fallback;
        }
        try {
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public static class Builder {
        private final Context context;
        private String backgroundColor;
        private String statusBarColor;
        private String actionButtonColor;
        private String actionButtonActiveColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder backgroundColor(String color) {
            backgroundColor = color;
            return this;
        }

        public Builder statusBarColor(String color) {
            statusBarColor = color;
            return this;
        }

        public Builder actionButtonColor(String color) {
            actionButtonColor = color;
            return this;
        }

        public Builder actionButtonActiveColor(String color) {
            actionButtonActiveColor = color;
            return this;
        }

        public MVisaConfig build() {
            return new MVisaConfig(this);
        }
    }
}
