// Stands in for com.google.android.gms.instantapps.PackageManagerCompat of Google's Instant Apps library
// (not served by the registries here): answers whether this app runs as an instant app, as the
// platform's package manager says.
package com.google.android.gms.instantapps;

import android.content.Context;

public class PackageManagerCompat {
    private final Context context;

    PackageManagerCompat(Context context) {
        this.context = context;
    }

    public boolean isInstantApp() {
        return context.getPackageManager().isInstantApp();
    }
}
