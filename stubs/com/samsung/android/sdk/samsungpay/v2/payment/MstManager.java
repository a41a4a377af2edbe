// Stands in for com.samsung.android.sdk.samsungpay.v2.payment.MstManager of the Samsung Pay SDK (a vendor
// jar that no registry serves). The app only reads its int constants by reflection; this stand-in reports
// no MST codes, so it declares none.
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

public class MstManager extends SpaySdk {
    public MstManager(Context context) {
        super(context);
    }
}
