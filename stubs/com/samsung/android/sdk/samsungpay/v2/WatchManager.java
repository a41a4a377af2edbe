// Stands in for com.samsung.android.sdk.samsungpay.v2.WatchManager of the Samsung Pay SDK (a vendor jar
// that no registry serves). The app only reads its int constants by reflection; this stand-in reports no
// codes of its own for a watch, so it declares none.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;

public class WatchManager extends SpaySdk {
    public WatchManager(Context context) {
        super(context);
    }
}
