// Stands in for com.google.android.gms.instantapps.InstantApps of Google's Instant Apps library (not served
// by the registries here): gives the PackageManagerCompat of a Context.
package com.google.android.gms.instantapps;

import android.content.Context;

public final class InstantApps {
    private InstantApps() {
    }

    public static PackageManagerCompat getPackageManagerCompat(Context context) {
        return new PackageManagerCompat(context);
    }
}
