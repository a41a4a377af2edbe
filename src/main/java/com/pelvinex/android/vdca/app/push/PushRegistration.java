/*
 * Holds a push registration. The constructor keeps the token only when it is non-empty and leaves
 * it null for null or empty input; isPushEnabled starts as null rather than false.
 */
package com.pelvinex.android.vdca.app.push;

import android.text.TextUtils;

public class PushRegistration {

    private String token;
    private String appDeviceUserID;
    private Boolean isPushEnabled = null;


    public String getAppDeviceUserID() {
        return appDeviceUserID;
    }

    public PushRegistration(String token) {
        if (hasText(token)) {
            this.token = token;
        }
    }

    public boolean hasText(String string) {
        return !TextUtils.isEmpty(string);
    }
}
