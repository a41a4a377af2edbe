// Stands in for com.google.android.gms.tapandpay.TapAndPay of Google's tapandpay library, which Google
// hands out privately and no registry serves: the entry point that gives a client of the device's wallet.
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Context;

public final class TapAndPay {
    private TapAndPay() {
    }

    public static TapAndPayClient getClient(Context context) {
        return new TapAndPayClient(context);
    }

    public static TapAndPayClient getClient(Activity activity) {
        return new TapAndPayClient(activity);
    }
}
