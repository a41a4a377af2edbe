// Stands in for com.ingomoney.ingosdk.android.IngoSdkManager of the Ingo SDK (a vendor AAR that no registry
// serves). The status check answers, on the main thread, whether this device has a network with internet
// access (the service cannot be reached otherwise). begin starts a deposit session for the customer with
// the app's single-sign-on token: it keeps the session and opens the SDK's deposit flow (an Intent with
// the session's data), which hands back to the app when it ends; without a customer id or token nothing
// is started.
package com.ingomoney.ingosdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ingomoney.ingosdk.android.callback.IsSystemAvailableCallback;

import java.util.UUID;

public final class IngoSdkManager {
    public static final String ACTION_BEGIN = "com.ingomoney.ingosdk.android.action.BEGIN";
    public static final String EXTRA_SESSION_ID = "com.ingomoney.ingosdk.android.extra.SESSION_ID";
    public static final String EXTRA_CUSTOMER_ID = "com.ingomoney.ingosdk.android.extra.CUSTOMER_ID";

    private static final IngoSdkManager INSTANCE = new IngoSdkManager();
    private String sessionId;
    private String customerId;
    private String ssoToken;

    public static IngoSdkManager getInstance() {
        return INSTANCE;
    }

    public static void checkIngoSystemStatus(IsSystemAvailableCallback callback) {
        boolean available = isOnline(currentApplication());
        new Handler(Looper.getMainLooper()).post(() -> callback.onIngoSystemAvailableDetermined(available));
    }

    public synchronized void begin(Activity activity, String customerId, String ssoToken) {
        if (TextUtils.isEmpty(customerId) || TextUtils.isEmpty(ssoToken)) {
            return;
        }
        this.customerId = customerId;
        this.ssoToken = ssoToken;
        this.sessionId = UUID.randomUUID().toString();
        activity.startActivity(new Intent(ACTION_BEGIN)
                .setPackage(activity.getPackageName())
                .putExtra(EXTRA_SESSION_ID, sessionId)
                .putExtra(EXTRA_CUSTOMER_ID, customerId));
    }

    private static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        Network network = connectivity != null ? connectivity.getActiveNetwork() : null;
        NetworkCapabilities capabilities = network != null ? connectivity.getNetworkCapabilities(network) : null;
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    // The SDK's status check is given no Context: it asks the platform for the running application.
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
