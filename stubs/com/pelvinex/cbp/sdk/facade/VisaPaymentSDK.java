// Stands in for com.pelvinex.cbp.sdk.facade.VisaPaymentSDK of the maker's payment-token SDK, which no
// registry serves: what the app asks of the SDK (device onboarding and enrolment, token storage and
// lifecycle, replenishment, cardholder verification state and contactless payments). VisaPaymentSDKImpl
// does the work.
package com.pelvinex.cbp.sdk.facade;

import android.content.Context;
import android.os.Bundle;

import com.pelvinex.cbp.external.aam.ReplenishAckRequest;
import com.pelvinex.cbp.external.aam.ReplenishRequest;
import com.pelvinex.cbp.external.common.DeviceInfo;
import com.pelvinex.cbp.external.common.EnrollDeviceCerts;
import com.pelvinex.cbp.external.common.TokenInfo;
import com.pelvinex.cbp.external.enp.ProvisionAckRequest;
import com.pelvinex.cbp.external.enp.ProvisionResponse;
import com.pelvinex.cbp.external.enp.RepersoTokenResponse;
import com.pelvinex.cbp.sdk.facade.data.ApduResponse;
import com.pelvinex.cbp.sdk.facade.data.CvmMode;
import com.pelvinex.cbp.sdk.facade.data.TokenData;
import com.pelvinex.cbp.sdk.facade.data.TokenKey;
import com.pelvinex.cbp.sdk.facade.data.TokenStatus;

import java.util.List;

public interface VisaPaymentSDK {
    void onBoardDevicePerso(Context context, String deviceId);

    String getDeviceId(Context context);

    EnrollDeviceCerts getCerts(Context context);

    DeviceInfo getDeviceInfo(Context context, String deviceId);

    EnrollDeviceDasRequest constructEnrollDeviceDasRequest(Context context, DasDeviceInfo deviceInfo, String profileAppId);

    void processEnrollDeviceDasResponse(Context context, EnrollDeviceDasResponse response);

    void verifySafetyNet(Context context, DASService.VerifyAppsCallback verifyAppsCallback,
                         DASService.LoginCallback loginCallback);

    TokenKey storeProvisionedToken(Context context, ProvisionResponse response, String vProvisionedTokenId);

    TokenKey getTokenKeyForProvisionedToken(Context context, String vProvisionedTokenId);

    ProvisionAckRequest constructProvisionAck(Context context, TokenKey tokenKey);

    TokenData getTokenData(Context context, TokenKey tokenKey);

    List<TokenData> getAllTokenData(Context context);

    boolean tokensExist(Context context);

    /** @deprecated read the status from getTokenData's token data instead. */
    @Deprecated
    String getTokenStatus(Context context, TokenKey tokenKey);

    boolean updateTokenStatus(Context context, TokenKey tokenKey, TokenStatus status);

    boolean selectCard(Context context, TokenKey tokenKey);

    TokenKey getSelectedCard(Context context);

    ReplenishRequest constructReplenishRequest(Context context, TokenKey tokenKey);

    boolean processReplenishmentResponse(Context context, TokenKey tokenKey, TokenInfo tokenInfo);

    ReplenishAckRequest constructReplenishAcknowledgementRequest(Context context, TokenKey tokenKey);

    List<TokenKey> getListOfTokensForReplenishment(Context context);

    List<TokenKey> getListOfODATokensForReplenishment(Context context);

    void processRepersoTokenResponse(Context context, TokenKey tokenKey, RepersoTokenResponse response);

    boolean isCvmVerified(Context context);

    void setCvmVerified(Context context, boolean verified);

    void setCvmVerificationMode(Context context, CvmMode cvmMode);

    ApduResponse processCommandApdu(Context context, byte[] commandApdu, Bundle extras, boolean volatileTokenPinVerified);

    boolean processTransactionComplete(Context context, TokenKey tokenKey);
}
