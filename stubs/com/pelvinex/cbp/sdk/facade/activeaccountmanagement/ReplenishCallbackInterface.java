// Stands in for com.pelvinex.cbp.sdk.facade.activeaccountmanagement.ReplenishCallbackInterface of the
// maker's payment-token SDK, which no registry serves: told which tokens are due for replenishment of
// their payment keys, and which for offline data-authentication data.
package com.pelvinex.cbp.sdk.facade.activeaccountmanagement;

import android.content.Context;

import com.pelvinex.cbp.sdk.facade.data.TokenKey;

import java.util.ArrayList;

public interface ReplenishCallbackInterface {
    void doReplenish(Context context, ArrayList<TokenKey> listOfTokensForReplenishment);

    void doOdaReplenish(Context context, ArrayList<TokenKey> listOfTokensForODAReplenishment);
}
