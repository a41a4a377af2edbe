package com.pelvinex.android.vdca.app.listeners;

import com.pelvinex.android.vdca.app.locator.NavDrawerFragment;
import com.pelvinex.android.vdca.app.locator.PayInStorePopupFragment;

/**
 * Interface combining the navigation callbacks and the pay-in-store popup callbacks.
 */
public interface CardSelectionCallbacks extends NavDrawerFragment.NavigationListener,
        PayInStorePopupFragment.PayInStoreListener {}
