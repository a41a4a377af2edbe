// Stands in for com.samsung.android.sdk.samsungpay.v2.SamsungPay of the Samsung Pay SDK (a vendor jar that
// no registry serves): asks the Samsung Pay app on this device (SamsungWallet) for its status and wallet
// information, and opens its set-up and update pages. Answers come on the main thread.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class SamsungPay extends SpaySdk {
    /** getWalletInfo key: the id of the wallet's user. */
    public static final String WALLET_USER_ID = "walletUserId";
    /** getWalletInfo key: the id of this device in the wallet. */
    public static final String DEVICE_ID = "deviceId";

    private final Handler main = new Handler(Looper.getMainLooper());

    public SamsungPay(Context context) {
        super(context);
    }

    public void getSamsungPayStatus(StatusListener listener) {
        Bundle bundle = new Bundle();
        int status = SamsungWallet.get().status(context, bundle);
        main.post(() -> listener.onSuccess(status, bundle));
    }

    /** Answers the keys that the wallet knows; other keys stay out of the bundle. */
    public void getWalletInfo(List<String> keys, StatusListener listener) {
        Bundle reason = new Bundle();
        int status = SamsungWallet.get().status(context, reason);
        if (status != SPAY_READY) {
            reason.putString(EXTRA_ERROR_REASON_MESSAGE, "Samsung Pay is not ready");
            main.post(() -> listener.onFail(ERROR_NOT_READY, reason));
            return;
        }
        Bundle info = new Bundle();
        for (String key : keys) {
            if (WALLET_USER_ID.equals(key)) {
                info.putString(key, SamsungWallet.get().walletUserId());
            } else if (DEVICE_ID.equals(key)) {
                info.putString(key, SamsungWallet.get().deviceId());
            }
        }
        main.post(() -> listener.onSuccess(status, info));
    }

    /** Opens Samsung Pay's set-up; the user completes it there. */
    public void activateSamsungPay() {
        SamsungWallet.get().activate(context);
        open(new Intent(Intent.ACTION_MAIN).setPackage(SamsungWallet.PACKAGE));
    }

    /** Opens the store page of the Samsung Pay app. */
    public void goToUpdatePage() {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SamsungWallet.PACKAGE)));
    }

    private void open(Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
