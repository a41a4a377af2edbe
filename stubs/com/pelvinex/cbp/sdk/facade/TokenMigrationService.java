// Stands in for com.pelvinex.cbp.sdk.facade.TokenMigrationService of the maker's payment-token SDK, which no
// registry serves: the app's hooks around the re-personalisation of a token.
package com.pelvinex.cbp.sdk.facade;

import android.content.Context;

public interface TokenMigrationService {
    void preInitiateReperso(Context context, Object... args);

    void initiateReperso(Context context, Object... args);

    void postInitiateReperso(Context context, Object... args);
}
