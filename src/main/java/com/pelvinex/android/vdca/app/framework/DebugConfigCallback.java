package com.pelvinex.android.vdca.app.framework;

import com.pelvinex.android.envconfig.EnvironmentListener;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.cache.UserSession;

/**
 * called when new settings for environments are saved  by resetting the user session, preserved state,
 * and clearing secure store
 */
public final class DebugConfigCallback implements EnvironmentListener {

    @Override
    public void onConfigSaved() {
        // Clears the session, cached app state and secure storage so nothing saved under the
        // previous environment carries over.
        UserSession.getInstance().reset();
        AppState.getInstance().resetState();
        SecureStore.clearStored();
    }
}
