// Stands in for com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager of the Samsung Pay SDK (a
// vendor jar that no registry serves). The app only reads its int constants by reflection; this stand-in
// reports no in-app payment codes, so it declares none.
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

public class PaymentManager extends SpaySdk {
    public PaymentManager(Context context) {
        super(context);
    }
}
