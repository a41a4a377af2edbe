// Stands in for com.pelvinex.cbp.core.ErrorLogger of the maker's payment-token SDK, which no registry
// serves: writes an error of the SDK to the platform log.
package com.pelvinex.cbp.core;

import android.content.Context;
import android.util.Log;

public final class ErrorLogger {
    private static final String TAG = "CbpSdk";

    private ErrorLogger() {
    }

    public static void log(Context context, Exception e) {
        Log.w(TAG, e.getClass().getSimpleName() + ": " + e.getMessage(), e);
    }
}
