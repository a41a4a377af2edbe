package com.pelvinex.android.vdca.app.cache;

import com.pelvinex.android.common.rest.model.common.AuthResponse;
import com.pelvinex.android.common.utils.AppConfiguration;
import com.pelvinex.android.vdca.app.model.EnrollmentStep;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;

import java.io.Serializable;
import java.util.Locale;

public interface SessionStore extends Serializable {
    void appendLog(String message);

    FlowName getAccountType();

    String getDefaultSuffix();

    Long getExpiry();

    String getLog();

    Locale getLocale();

    AppConfiguration getConfig();

    String getEnvironment();

    String getServiceName();

    EnrollmentStep getState();

    ScreenName getProfile();

    String getRegion();

    String getToken();

    AuthResponse getRequest();

    String getTokenSeparator();

    boolean hasCredentials();

    boolean isActive();

    boolean isAutoRefresh();

    boolean isConnected();

    boolean isDebug();

    boolean isLoading();

    boolean isLocked();

    boolean isPending();

    boolean isReady();

    boolean isSecure();

    boolean isVerified();

    boolean isVisible();

    void setAccountType(FlowName flowName);

    void setActive(boolean active);

    void setAutoRefresh(boolean autoRefresh);

    void setConfig(AppConfiguration config);

    void setConnected(boolean connected);

    void setDebug(boolean debug);

    void setDefaultSuffix(String defaultSuffix);

    void setEnvironment(String environment);

    void setLoading(boolean loading);

    void setLocale(Locale locale);

    void setLocked(boolean locked);

    void setPending(boolean pending);

    void setRegion(String region);

    void setExpiry(Long expiry);

    void setProfile(ScreenName screenName);

    void setToken(String token);

    void setTokenSeparator(String tokenSeparator);

    void setRequest(AuthResponse authResponse);

    void setReady(boolean ready);

    void setSecure(boolean secure);

    void setServiceName(String serviceName);

    void setState(EnrollmentStep enrollmentStep);

    void setVerified(boolean verified);

    void setVisible(boolean visible);

    /** Keeps the id of the device-profiling session (the fraud check's session) for the sign-in requests. */
    void saveSessionId(String sessionId);

    /** The id of the device-profiling session that {@link #saveSessionId} kept; "" before one ran. */
    String getDfpSessionId();

    /** The app-instance id the API requests carry (ServiceContext.cmai); "" while none is known. */
    String getCmai();

    /** The token of the last additional step-up authentication, sent with the next request; null when none. */
    String getAdditionalStepUpToken();
    /** The payment-token device id this device was registered under (kept with the stored device id); "" before one. */
    default String getDeviceId() {
        return SecureStore.readDeviceId();
    }
    /** Keeps the payment-token device id the registration returned. */
    default void setDeviceId(String deviceId) {
        SecureStore.writeDeviceId(deviceId);
    }
}
