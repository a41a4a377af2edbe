// Stands in for com.ingomoney.ingosdk.android.callback.IsSystemAvailableCallback of the Ingo SDK (a vendor
// AAR that no registry serves): told whether the check-deposit service can be reached.
package com.ingomoney.ingosdk.android.callback;

public interface IsSystemAvailableCallback {
    void onIngoSystemAvailableDetermined(boolean isSystemAvailable);
}
