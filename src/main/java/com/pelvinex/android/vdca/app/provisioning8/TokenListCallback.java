package com.pelvinex.android.vdca.app.provisioning8;

import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.util.List;

/**
 * Callback for a token list request.
 */
public interface TokenListCallback {

    void onTokensLoaded(List<TokenInfo> tokens);

    void onFailure();
}
