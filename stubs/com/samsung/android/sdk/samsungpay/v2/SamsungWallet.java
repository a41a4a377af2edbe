// Part of the stand-in for the Samsung Pay SDK (a vendor jar that no registry serves): the state of the
// Samsung Pay app on this device that the SDK's managers ask. The app counts as installed when the
// package manager knows its package; it is set up once activateSamsungPay has been asked, and it keeps
// the cards that were added to it, in memory for the life of the process.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.card.Card;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class SamsungWallet {
    static final String PACKAGE = "com.samsung.android.spay";
    private static final SamsungWallet INSTANCE = new SamsungWallet();

    private final List<Card> cards = new ArrayList<>();
    private final String deviceId = UUID.randomUUID().toString();
    private final String walletUserId = UUID.randomUUID().toString();
    private boolean activated;

    public static SamsungWallet get() {
        return INSTANCE;
    }

    /** The status that SpaySdk names, with the reason in the bundle when it is not ready. */
    public synchronized int status(Context context, Bundle reason) {
        if (!installed(context)) {
            return SpaySdk.SPAY_NOT_SUPPORTED;
        }
        if (!activated) {
            reason.putInt(SpaySdk.EXTRA_ERROR_REASON, SpaySdk.ERROR_SPAY_SETUP_NOT_COMPLETED);
            return SpaySdk.SPAY_NOT_READY;
        }
        return SpaySdk.SPAY_READY;
    }

    synchronized void activate(Context context) {
        if (installed(context)) {
            activated = true;
        }
    }

    String deviceId() {
        return deviceId;
    }

    String walletUserId() {
        return walletUserId;
    }

    public synchronized List<Card> cards() {
        return new ArrayList<>(cards);
    }

    public synchronized void add(Card card) {
        cards.add(card);
    }

    private static boolean installed(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
