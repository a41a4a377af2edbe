/*
 * Returns a new ManageTransactionsLauncherImpl on each call.
 */
package com.pelvinex.android.vdca.app.viva;

public final class LauncherFactory {
    public static final ManageTransactionsLauncher createLauncher() {
        return new ManageTransactionsLauncherImpl();
    }
}
