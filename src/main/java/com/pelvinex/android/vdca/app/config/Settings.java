package com.pelvinex.android.vdca.app.config;

/**
 * The app's settings switches the screens read (SIM sign-in supported, add-card hidden); kept by SettingsManager.
 */
public class Settings {
    private boolean simSupported;
    private boolean addCardHidden;

    public boolean isSimSupported() {
        return simSupported;
    }

    public void setSimSupported(boolean simSupported) {
        this.simSupported = simSupported;
    }

    public boolean isAddCardHidden() {
        return addCardHidden;
    }

    public void setAddCardHidden(boolean addCardHidden) {
        this.addCardHidden = addCardHidden;
    }
}
