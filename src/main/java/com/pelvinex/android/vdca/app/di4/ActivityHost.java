/*
 * Gives code the hosting Activity and the fraud-alerts gateway.
 */
package com.pelvinex.android.vdca.app.di4;

import android.app.Activity;

public interface ActivityHost {
    Activity getActivity();

    FraudAlertsGateway getGateway();
}
