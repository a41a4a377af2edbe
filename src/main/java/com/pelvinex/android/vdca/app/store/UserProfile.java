package com.pelvinex.android.vdca.app.store;

import com.pelvinex.android.common.rest.model.locator.LocationHolder;

import java.util.List;

/**
 * The signed-in user's profile values the app state keeps (AppState.getProfile()): display and login name,
 * the user's locator items, whether quick login is on, and the issuer DEK index pay-in-store registers with.
 */
public class UserProfile {
    private String displayName;
    private String loginName;
    private List<LocationHolder> locatorItems;
    private boolean quickLoginEnabled;
    private String issuerDekIndex;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public List<LocationHolder> getLocatorItems() {
        return locatorItems;
    }

    public void setLocatorItems(List<LocationHolder> locatorItems) {
        this.locatorItems = locatorItems;
    }

    public boolean isQuickLoginEnabled() {
        return quickLoginEnabled;
    }

    public void setQuickLoginEnabled(boolean quickLoginEnabled) {
        this.quickLoginEnabled = quickLoginEnabled;
    }

    public String getIssuerDekIndex() {
        return issuerDekIndex;
    }

    public void setIssuerDekIndex(String issuerDekIndex) {
        this.issuerDekIndex = issuerDekIndex;
    }
}
