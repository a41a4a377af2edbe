/*
 * Android service that answers each bind with a new plain Binder object exposing no custom
 * interface.
 */
package com.google.android.gms.tapandpay.issuer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public final class GeneratePaymentCredentialsService extends Service {
    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
