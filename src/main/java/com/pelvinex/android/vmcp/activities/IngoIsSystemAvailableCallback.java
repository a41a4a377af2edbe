/*
 * Passes the SDK's system-availability answer to IngoSplashActivity.performNext, but only on a
 * fresh start; when the activity was recreated from saved state, the answer is dropped.
 */
package com.pelvinex.android.vmcp.activities;

import android.os.Bundle;

import com.ingomoney.ingosdk.android.callback.IsSystemAvailableCallback;

public class IngoIsSystemAvailableCallback implements IsSystemAvailableCallback
{
    Bundle savedInstanceState;
    IngoSplashActivity activity;

    IngoIsSystemAvailableCallback(Bundle savedInstanceState, IngoSplashActivity activity) {
        this.savedInstanceState = savedInstanceState;
        this.activity = activity;
    }

    @Override
    public void onIngoSystemAvailableDetermined(boolean isSystemAvailable)
    {
        if (savedInstanceState == null)
        {
            activity.performNext(isSystemAvailable);
        }
    }
}
