// Stands in for com.samsung.android.sdk.samsungpay.v2.StatusListener of the Samsung Pay SDK (a vendor jar
// that no registry serves): the answer to a status or wallet-information request.
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

public interface StatusListener {
    void onSuccess(int status, Bundle bundle);

    void onFail(int errorCode, Bundle errorData);
}
