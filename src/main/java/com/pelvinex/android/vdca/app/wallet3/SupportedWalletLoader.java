/*
 * Suspending lookup of the wallets supported for one identifier. It takes the available tokens, a
 * TokenProvisioner, a SamsungPayProvisioner and card information. It completes with a Pair holding
 * the VPSupportedWallet list and an HttpResult, delivered through the Continuation.
 */
package com.pelvinex.android.vdca.app.wallet3;

import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner;
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner;
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet;
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels;

import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

public interface SupportedWalletLoader {
  Object loadSupportedWallets(String identifier, List<PushProvisioningModels.AvailableToken> items, TokenProvisioner tokenProvisioner, SamsungPayProvisioner samsungPayProvisioner, PushProvisioningModels.CardInformation cardInformation, Continuation<? super Pair<? extends List<VPSupportedWallet>, ? extends HttpResult>> continuation);
}
