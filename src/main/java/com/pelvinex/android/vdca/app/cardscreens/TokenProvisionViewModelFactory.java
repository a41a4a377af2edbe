package com.pelvinex.android.vdca.app.cardscreens;

import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

/**
 * Builds {@link TokenProvisionViewModel} for the feature component: its constructor and injected
 * fields are package-private, so they are set from this package.
 */
public final class TokenProvisionViewModelFactory {
    private TokenProvisionViewModelFactory() {}

    public static TokenProvisionViewModel newInstance(WalletManager walletManager, ResourceHelper resourceHelper) {
        TokenProvisionViewModel viewModel = new TokenProvisionViewModel();
        viewModel.vtsRepository = walletManager;
        viewModel.stringProvider = resourceHelper;
        return viewModel;
    }
}
