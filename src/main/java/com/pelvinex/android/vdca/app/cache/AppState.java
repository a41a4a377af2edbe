/*
 * Holds the app-wide mutable state in one singleton created when the class loads: the
 * payment-instrument cache, the custom feature maps, an enabled flag, the local config and the
 * session store. Settings and the session timer are read from their own singletons on each call.
 * resetState puts in a fresh session store and cache but carries the default suffix over, and also
 * resets the session timer and SecureStore. The profile and the local store are kept across
 * resets.
 */
package com.pelvinex.android.vdca.app.cache;

import com.pelvinex.android.common.rest.model.customfeatures.CustomFeatureMaps;
import com.pelvinex.android.vdca.app.config.Settings;
import com.pelvinex.android.vdca.app.keystore.SessionSettings;
import com.pelvinex.android.vdca.app.settings.SettingsManager;
import com.pelvinex.android.vdca.app.store.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class AppState {
    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static AppState instance = new AppState();
    private PaymentInstrumentStore cache;
    private boolean enabled;
    /**
     * getCustomFeatures returns this live map, so callers edit it directly; setCustomFeatures
     * replaces the reference and accepts null.
     */
    private Map<String, CustomFeatureMaps> customFeatures = new HashMap<>();
    private boolean active = true;
    private AppConfig localStore = new AppConfig();
    private SessionStore sessionStore = new SessionSettings();
    private final UserProfile profile = new UserProfile();

    private AppState() {
        this.cache = new PaymentInstrumentStore();
    }

    public static AppState getInstance() {
        return instance;
    }

    /**
     * Looks up the SessionTimer singleton on each call rather than holding it, so a reset done
     * there is seen here.
     */
    public synchronized SessionTimer getSecureConfig() {
        return SessionTimer.getInstance();
    }

    public AppConfig getLocalStore() {
        return this.localStore;
    }

    public SessionStore getSessionStore() {
        return this.sessionStore;
    }

    public UserProfile getProfile() {
        return this.profile;
    }

    public Settings getSettings() {
        return SettingsManager.getInstance().getSettings();
    }

    public PaymentInstrumentStore getCache() {
        return this.cache;
    }

    public Map<String, CustomFeatureMaps> getCustomFeatures() {
        return this.customFeatures;
    }

    public void setCustomFeatures(Map<String, CustomFeatureMaps> customFeatures) {
        this.customFeatures = customFeatures;
    }

    public void resetState() {
        // Read before the store is replaced, because a new SessionSettings does not carry the old
        // suffix; it is written back onto the new store below.
        String cachedEnv = getSessionStore().getDefaultSuffix();
        getSecureConfig().reset();
        this.sessionStore = null;
        this.sessionStore = new SessionSettings();
        this.cache = null;
        this.cache = new PaymentInstrumentStore();
        this.sessionStore.setDefaultSuffix(cachedEnv);
        SecureStore.resetCache();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
