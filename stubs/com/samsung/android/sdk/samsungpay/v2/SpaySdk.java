// Stands in for com.samsung.android.sdk.samsungpay.v2.SpaySdk of the Samsung Pay SDK (a vendor jar that no
// registry serves): the base of the SDK's managers and the status and error codes that they report. The
// app reads these int constants by reflection to name the codes it logs.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;

public abstract class SpaySdk {
    /** Samsung Pay is not on this device. */
    public static final int SPAY_NOT_SUPPORTED = 0;
    /** Samsung Pay is on this device but cannot be used yet; the bundle's reason says why. */
    public static final int SPAY_NOT_READY = 1;
    /** Samsung Pay is set up and can be used. */
    public static final int SPAY_READY = 2;

    /** Reason of SPAY_NOT_READY: the user has not set Samsung Pay up. */
    public static final int ERROR_SPAY_SETUP_NOT_COMPLETED = -356;
    /** Reason of SPAY_NOT_READY: the installed Samsung Pay app is older than this SDK needs. */
    public static final int ERROR_SPAY_APP_NEED_TO_UPDATE = -357;
    /** A request failed because Samsung Pay is not ready. */
    public static final int ERROR_NOT_READY = -3;

    /** Bundle key of the reason code that comes with SPAY_NOT_READY or a failure. */
    public static final String EXTRA_ERROR_REASON = "errorReason";
    /** Bundle key of the readable reason that comes with a failure. */
    public static final String EXTRA_ERROR_REASON_MESSAGE = "errorReasonMessage";

    protected final Context context;

    protected SpaySdk(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
