/*
 * Holds the session Token and preferences given as a SignedRequest.Builder, and looks up setting
 * names, setting values and preference values by key.
 */
package com.pelvinex.android.vdca.app.bytes;

import com.pelvinex.android.vdca.app.crypto8.Token;
import com.pelvinex.android.vdca.app.device.SignedRequest;

public interface SettingsStore {

    void setSession(Token session);

    Token getSession();

    void setPreferences(SignedRequest.Builder preferences);

    String getSettingName(String key);


    String getSettingValue(String key);


    String getPreferenceValue(String key);
}
