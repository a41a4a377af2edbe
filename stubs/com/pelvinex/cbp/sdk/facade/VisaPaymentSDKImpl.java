// Stands in for com.pelvinex.cbp.sdk.facade.VisaPaymentSDKImpl of the maker's payment-token SDK, which no
// registry serves. It keeps its state in SdkStore (the app's private preferences) and works on it:
// - Every entry point runs the device integrity check (DeviceIntegrity) and refuses a rooted or hooked
//   device (RootDetectException / HookDetectException, or the callbacks' errors 806-808).
// - Onboarding stores the device id and creates the device's key pairs (confidentiality, integrity,
//   root; RSA 2048); getCerts and the enrolment requests carry their public keys, the attestation login
//   succeeds only once the attestation enrolment was stored.
// - A provisioned token is stored from the token service's response: its card data is read from the
//   encrypted token (JWE to the confidentiality key, or Base64; JSON with "tokenNumber" and optionally
//   "expirationDate"), its payment key from the dynamic parameters' encKeyInfo (JSON {"luk": hex} or hex).
//   The first token stored is selected for payment; statuses, selection, replenishment (request signed
//   with the integrity key, response with a new key), re-personalisation and acknowledgements work on it.
// - Contactless commands go to PaymentEngine for the selected token; cardholder verification counts when
//   the app set it, a volatile PIN was verified, or the device verifies and is unlocked and secure.
// - With replenishment asked for, a periodic ReplenishWorker tells the replenish callback the due tokens.
package com.pelvinex.cbp.sdk.facade;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvinex.cbp.core.ErrorLogger;
import com.pelvinex.cbp.external.aam.ReplenishAckRequest;
import com.pelvinex.cbp.external.aam.ReplenishRequest;
import com.pelvinex.cbp.external.common.DeviceInfo;
import com.pelvinex.cbp.external.common.DynParams;
import com.pelvinex.cbp.external.common.EnrollDeviceCerts;
import com.pelvinex.cbp.external.common.ExpirationDate;
import com.pelvinex.cbp.external.common.HceData;
import com.pelvinex.cbp.external.common.TokenInfo;
import com.pelvinex.cbp.external.enp.ProvisionAckRequest;
import com.pelvinex.cbp.external.enp.ProvisionResponse;
import com.pelvinex.cbp.external.enp.RepersoTokenResponse;
import com.pelvinex.cbp.sdk.SdkSettings;
import com.pelvinex.cbp.sdk.facade.activeaccountmanagement.ReplenishCallbackInterface;
import com.pelvinex.cbp.sdk.facade.activeaccountmanagement.ReplenishWorker;
import com.pelvinex.cbp.sdk.facade.data.ApduResponse;
import com.pelvinex.cbp.sdk.facade.data.CvmMode;
import com.pelvinex.cbp.sdk.facade.data.TokenData;
import com.pelvinex.cbp.sdk.facade.data.TokenKey;
import com.pelvinex.cbp.sdk.facade.data.TokenStatus;
import com.pelvinex.cbp.sdk.facade.data.VerifyingEntity;
import com.pelvinex.cbp.sdk.facade.error.CbpError;
import com.pelvinex.cbp.sdk.facade.exception.CryptoException;
import com.pelvinex.cbp.sdk.facade.exception.DeviceIDValidationException;
import com.pelvinex.cbp.sdk.facade.exception.HookDetectException;
import com.pelvinex.cbp.sdk.facade.exception.InvalidTokenStateException;
import com.pelvinex.cbp.sdk.facade.exception.RootDetectException;
import com.pelvinex.cbp.sdk.facade.exception.TokenInvalidException;
import com.pelvinex.cbp.sdk.facade.exception.TokenKeyInvalidException;
import com.pelvinex.cbp.sdk.facade.exception.VisaPaymentSDKException;
import com.pelvinex.cbp.sdk.internal.DeviceIntegrity;
import com.pelvinex.cbp.sdk.internal.Envelope;
import com.pelvinex.cbp.sdk.internal.PaymentEngine;
import com.pelvinex.cbp.sdk.internal.store.SdkStore;
import com.pelvinex.cbp.sdk.internal.store.StoredToken;
import com.pelvinex.cbp.sdk.internal.store.TokenRepository;
import com.pelvinex.cbp.sdk.internal.store.entry.ReplenishEntry;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class VisaPaymentSDKImpl implements VisaPaymentSDK {
    private static final long LOGIN_LIFETIME_MILLIS = TimeUnit.HOURS.toMillis(1);
    private static VisaPaymentSDKImpl instance;

    private final SdkStore store;
    private final TokenRepository repository;
    private final PaymentEngine engine;
    private final SecureRandom random = new SecureRandom();
    private ReplenishCallbackInterface replenishCallback;
    private boolean preprocess;
    private boolean cvmVerified;
    private CvmMode cvmMode;

    private VisaPaymentSDKImpl(Context context) {
        store = SdkStore.open(context);
        repository = new TokenRepository(store);
        engine = new PaymentEngine(store);
    }

    public static void initialize(Context context) {
        obtain(context);
    }

    /** Initialises the SDK and runs the integrity check and attestation login, reporting to the callbacks. */
    public static void initialize(Context context, DASService.VerifyAppsCallback verifyAppsCallback,
                                  DASService.LoginCallback loginCallback) {
        VisaPaymentSDKImpl sdk;
        try {
            sdk = obtain(context);
        } catch (VisaPaymentSDKException e) {
            report(e, verifyAppsCallback, loginCallback);
            return;
        }
        sdk.verifySafetyNet(context, verifyAppsCallback, loginCallback);
    }

    public static VisaPaymentSDK getInstance(Context context) {
        return obtain(context);
    }

    public static VisaPaymentSDK getInstance(Context context, ReplenishCallbackInterface callback) {
        VisaPaymentSDKImpl sdk = obtain(context);
        synchronized (sdk) {
            sdk.replenishCallback = callback;
        }
        return sdk;
    }

    public static VisaPaymentSDK getInstance(Context context, SDKBuilder builder, ReplenishCallbackInterface callback) {
        VisaPaymentSDKImpl sdk = (VisaPaymentSDKImpl) getInstance(context, callback);
        synchronized (sdk) {
            sdk.preprocess = builder.preprocess;
            if (sdk.preprocess) {
                sdk.engine.prepare(sdk.selectedToken());
            }
        }
        if (builder.replenish) {
            scheduleReplenish(context);
        }
        return sdk;
    }

    /** Tells the replenish callback which tokens are due; false when the SDK is not running yet. */
    public static boolean runReplenishCheck(Context context) {
        VisaPaymentSDKImpl sdk;
        synchronized (VisaPaymentSDKImpl.class) {
            sdk = instance;
        }
        if (sdk == null) {
            return false;
        }
        ReplenishCallbackInterface callback;
        synchronized (sdk) {
            callback = sdk.replenishCallback;
        }
        if (callback != null) {
            ArrayList<TokenKey> due = new ArrayList<>(sdk.getListOfTokensForReplenishment(context));
            if (!due.isEmpty()) {
                callback.doReplenish(context, due);
            }
            ArrayList<TokenKey> odaDue = new ArrayList<>(sdk.getListOfODATokensForReplenishment(context));
            if (!odaDue.isEmpty()) {
                callback.doOdaReplenish(context, odaDue);
            }
        }
        return true;
    }

    private static synchronized VisaPaymentSDKImpl obtain(Context context) {
        CbpError problem = DeviceIntegrity.check(context);
        if (problem != null) {
            throw problem.getErrorCode() == CbpError.HOOK_FRAMEWORK
                    ? new HookDetectException(problem) : new RootDetectException(problem);
        }
        if (instance == null) {
            instance = new VisaPaymentSDKImpl(context);
        }
        return instance;
    }

    private static void scheduleReplenish(Context context) {
        try {
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ReplenishWorker.class, 1, TimeUnit.HOURS).build();
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("cbp-replenish", ExistingPeriodicWorkPolicy.KEEP, request);
        } catch (IllegalStateException e) {
            ErrorLogger.log(context, e);
        }
    }

    private static void report(VisaPaymentSDKException e, DASService.VerifyAppsCallback verifyAppsCallback,
                               DASService.LoginCallback loginCallback) {
        if (verifyAppsCallback != null) {
            verifyAppsCallback.onError(e.getCbpError() != null ? e.getCbpError().getErrorCode() : 0, e);
        }
        if (loginCallback != null) {
            loginCallback.onError(e);
        }
    }

    // ---- device ----

    @Override
    public synchronized void onBoardDevicePerso(Context context, String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            throw new DeviceIDValidationException("The device id is empty");
        }
        store.device().deviceId = deviceId;
        store.keyPair(SdkSettings.CONFIDENTIALITY_KEY_ALIAS);
        store.keyPair(SdkSettings.INTEGRITY_KEY_ALIAS);
        store.keyPair(SdkSettings.ROOT_KEY_ALIAS);
        store.save();
    }

    @Override
    public synchronized String getDeviceId(Context context) {
        String deviceId = store.device().deviceId;
        if (deviceId == null) {
            throw new DeviceIDValidationException("The device has not been onboarded");
        }
        return deviceId;
    }

    @Override
    public synchronized EnrollDeviceCerts getCerts(Context context) {
        requireOnboarded();
        byte[] confidentiality = publicKey(SdkSettings.CONFIDENTIALITY_KEY_ALIAS);
        byte[] integrity = publicKey(SdkSettings.INTEGRITY_KEY_ALIAS);
        return new EnrollDeviceCerts(store.device().deviceId, publicKey(SdkSettings.ROOT_KEY_ALIAS), confidentiality,
                integrity, fingerprint(confidentiality), fingerprint(integrity));
    }

    @Override
    public DeviceInfo getDeviceInfo(Context context, String deviceId) {
        return new DeviceInfo("ANDROID", Build.VERSION.RELEASE, Build.ID, "PHONE", "DERIVED", Build.BRAND, Build.MODEL,
                Build.MANUFACTURER + " " + Build.MODEL, deviceId);
    }

    @Override
    public synchronized EnrollDeviceDasRequest constructEnrollDeviceDasRequest(Context context, DasDeviceInfo deviceInfo,
                                                                            String profileAppId) {
        requireOnboarded();
        DasDeviceInfo info = new DasDeviceInfo();
        info.setDeviceBrand(deviceInfo.getDeviceBrand());
        info.setDeviceType(deviceInfo.getDeviceType());
        info.setDeviceModel(deviceInfo.getDeviceModel());
        info.setDeviceName(deviceInfo.getDeviceName());
        info.setOsType(deviceInfo.getOsType());
        info.setOsVersion(deviceInfo.getOsVersion() != null ? deviceInfo.getOsVersion() : Build.VERSION.RELEASE);
        info.setPhoneNumber(deviceInfo.getPhoneNumber() != null ? deviceInfo.getPhoneNumber() : "");
        DeviceProfile profile = new DeviceProfile();
        profile.setHardwareBackKeystoreSupport(false);
        profile.setKeyAttestationSupport(false);
        List<String> certs = new ArrayList<>();
        certs.add(Base64.encodeToString(publicKey(SdkSettings.ROOT_KEY_ALIAS), Base64.NO_WRAP));
        List<VisaCertReferenceList> references = new ArrayList<>();
        references.add(new VisaCertReferenceList("CONFIDENTIALITY", fingerprint(publicKey(SdkSettings.CONFIDENTIALITY_KEY_ALIAS))));
        references.add(new VisaCertReferenceList("INTEGRITY", fingerprint(publicKey(SdkSettings.INTEGRITY_KEY_ALIAS))));
        return new EnrollDeviceDasRequest(info, profile, certs, references, profileAppId);
    }

    @Override
    public synchronized void processEnrollDeviceDasResponse(Context context, EnrollDeviceDasResponse response) {
        if (response == null || response.getDeviceID() == null || response.getDeviceID().isEmpty()) {
            throw new VisaPaymentSDKException("The enrolment response holds no device id");
        }
        SdkStore.Device device = store.device();
        device.dasDeviceId = response.getDeviceID();
        device.dasDeviceKeyId = response.getDeviceKeyID();
        device.dasDeviceIdType = response.getDeviceIDType();
        store.save();
    }

    @Override
    public void verifySafetyNet(Context context, DASService.VerifyAppsCallback verifyAppsCallback,
                                DASService.LoginCallback loginCallback) {
        CbpError problem = DeviceIntegrity.check(context);
        if (problem != null) {
            report(problem.getErrorCode() == CbpError.HOOK_FRAMEWORK
                    ? new HookDetectException(problem) : new RootDetectException(problem), verifyAppsCallback, loginCallback);
            return;
        }
        if (verifyAppsCallback != null) {
            verifyAppsCallback.onResult(0);
        }
        if (loginCallback == null) {
            return;
        }
        String dasDeviceId;
        synchronized (this) {
            dasDeviceId = store.device().dasDeviceId;
        }
        if (dasDeviceId == null) {
            loginCallback.onError(new VisaPaymentSDKException(
                    new CbpError(CbpError.DEVICE_NOT_ENROLLED, "The device is not enrolled for attestation")));
            return;
        }
        byte[] session = new byte[24];
        random.nextBytes(session);
        loginCallback.onResult(Response.success(new LoginResponse(dasDeviceId,
                Base64.encodeToString(session, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                System.currentTimeMillis() + LOGIN_LIFETIME_MILLIS)));
    }

    // ---- tokens ----

    @Override
    public synchronized TokenKey storeProvisionedToken(Context context, ProvisionResponse response, String vProvisionedTokenId) {
        requireOnboarded();
        TokenInfo info = response != null ? response.getTokenInfo() : null;
        if (info == null) {
            throw new TokenInvalidException("The response holds no token");
        }
        String id = vProvisionedTokenId != null ? vProvisionedTokenId : response.getVProvisionedTokenID();
        if (id == null || id.isEmpty()) {
            throw new TokenInvalidException("The token has no provisioned token id");
        }
        StoredToken token = find(id);
        boolean added = token == null;
        if (added) {
            token = new StoredToken();
            token.vProvisionedTokenID = id;
            token.status = TokenStatus.INACTIVE.getValue();
        }
        apply(token, info);
        if (added) {
            store.add(token);
        } else {
            store.save();
        }
        prepareIfSelected(token);
        return new TokenKey(token.tokenId);
    }

    @Override
    public synchronized TokenKey getTokenKeyForProvisionedToken(Context context, String vProvisionedTokenId) {
        StoredToken token = find(vProvisionedTokenId);
        return token != null ? new TokenKey(token.tokenId) : null;
    }

    @Override
    public synchronized ProvisionAckRequest constructProvisionAck(Context context, TokenKey tokenKey) {
        StoredToken token = require(tokenKey);
        boolean usable = token.tokenNumber != null && token.luk != null;
        return new ProvisionAckRequest(usable ? "SUCCESS" : "FAILURE", usable ? null : "No payment key was provisioned",
                token.api, token.reperso);
    }

    @Override
    public synchronized TokenData getTokenData(Context context, TokenKey tokenKey) {
        StoredToken token = tokenKey != null ? store.token(tokenKey.getTokenId()) : null;
        return token != null ? TokenRepository.tokenData(token) : null;
    }

    @Override
    public synchronized List<TokenData> getAllTokenData(Context context) {
        return repository.getTokenDataList();
    }

    @Override
    public synchronized boolean tokensExist(Context context) {
        return !store.tokens().isEmpty();
    }

    @Override
    @Deprecated
    public synchronized String getTokenStatus(Context context, TokenKey tokenKey) {
        return require(tokenKey).status;
    }

    @Override
    public synchronized boolean updateTokenStatus(Context context, TokenKey tokenKey, TokenStatus status) {
        StoredToken token = require(tokenKey);
        if (status == null || status == TokenStatus.NOT_FOUND) {
            throw new InvalidTokenStateException("A token cannot be set to " + status);
        }
        if (status == TokenStatus.DELETED) {
            store.remove(token.tokenId);
            return true;
        }
        token.status = status.getValue();
        store.save();
        return true;
    }

    @Override
    public synchronized boolean selectCard(Context context, TokenKey tokenKey) {
        StoredToken token = tokenKey != null ? store.token(tokenKey.getTokenId()) : null;
        if (token == null) {
            throw new TokenInvalidException("No such token");
        }
        if (!TokenStatus.ACTIVE.getValue().equals(token.status)) {
            throw new InvalidTokenStateException("The token is " + token.status);
        }
        store.select(token.tokenId);
        prepareIfSelected(token);
        return true;
    }

    @Override
    public synchronized TokenKey getSelectedCard(Context context) {
        StoredToken token = selectedToken();
        return token != null ? new TokenKey(token.tokenId) : null;
    }

    // ---- replenishment and re-personalisation ----

    @Override
    public synchronized ReplenishRequest constructReplenishRequest(Context context, TokenKey tokenKey) {
        StoredToken token = require(tokenKey);
        List<String> logs = new ArrayList<>(token.tvls);
        String signed = token.tokenReferenceID + "|" + token.api + "|" + token.sc + "|" + String.join(",", logs);
        return new ReplenishRequest(describe(token), logs, sign(signed.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public synchronized boolean processReplenishmentResponse(Context context, TokenKey tokenKey, TokenInfo tokenInfo) {
        StoredToken token = require(tokenKey);
        if (tokenInfo == null) {
            return false;
        }
        TokenStatus status = TokenStatus.getTokenStatus(tokenInfo.getTokenStatus());
        if (status != null && status != TokenStatus.NOT_FOUND && status != TokenStatus.DELETED) {
            token.status = status.getValue();
        }
        boolean renewed = tokenInfo.getHceData() != null && applyKeys(token, tokenInfo.getHceData().getDynParams());
        store.save();
        prepareIfSelected(token);
        return renewed;
    }

    @Override
    public synchronized ReplenishAckRequest constructReplenishAcknowledgementRequest(Context context, TokenKey tokenKey) {
        StoredToken token = require(tokenKey);
        TokenInfo info = describe(token);
        return new ReplenishAckRequest(token.tokenReferenceID, token.status, info.getHceData());
    }

    @Override
    public synchronized List<TokenKey> getListOfTokensForReplenishment(Context context) {
        List<TokenKey> due = new ArrayList<>();
        for (ReplenishEntry entry : repository.getReplenishEntries()) {
            TokenRepersoStatus reperso = repository.getTokenState(entry.getTokenKey()).getRepersoStatus();
            if ((reperso == TokenRepersoStatus.NO_MIGRATION || reperso == TokenRepersoStatus.COMPLETED_REPERSO)
                    && repository.getReplenishPolicy(context, entry.getTokenKey()).isReplenishable(repository, entry.getTokenKey())) {
                due.add(entry.getTokenKey());
            }
        }
        return due;
    }

    @Override
    public synchronized List<TokenKey> getListOfODATokensForReplenishment(Context context) {
        List<TokenKey> due = new ArrayList<>();
        for (TokenData data : repository.getTokenDataList()) {
            if (repository.isOdaReplenishable(data.getTokenKey())) {
                due.add(data.getTokenKey());
            }
        }
        return due;
    }

    @Override
    public synchronized void processRepersoTokenResponse(Context context, TokenKey tokenKey, RepersoTokenResponse response) {
        StoredToken token = require(tokenKey);
        if (response == null || response.getTokenInfo() == null) {
            throw new VisaPaymentSDKException("The re-personalisation response holds no token");
        }
        apply(token, response.getTokenInfo());
        if (response.getVProvisionedTokenID() != null) {
            token.vProvisionedTokenID = response.getVProvisionedTokenID();
        }
        if (response.getODAData() != null) {
            token.odaData = response.getODAData().toString();
        }
        token.reperso = true;
        token.repersoStatus = TokenRepersoStatus.COMPLETED_REPERSO;
        store.save();
        prepareIfSelected(token);
    }

    // ---- payments ----

    @Override
    public synchronized boolean isCvmVerified(Context context) {
        return cvmVerified;
    }

    @Override
    public synchronized void setCvmVerified(Context context, boolean verified) {
        cvmVerified = verified;
    }

    @Override
    public synchronized void setCvmVerificationMode(Context context, CvmMode mode) {
        cvmMode = mode;
    }

    @Override
    public synchronized ApduResponse processCommandApdu(Context context, byte[] commandApdu, Bundle extras,
                                                        boolean volatileTokenPinVerified) {
        boolean verified = cvmVerified || volatileTokenPinVerified || deviceVerifies(context);
        return engine.process(commandApdu, selectedToken(), verified);
    }

    @Override
    public synchronized boolean processTransactionComplete(Context context, TokenKey tokenKey) {
        if (tokenKey == null || !engine.complete(tokenKey.getTokenId())) {
            return false;
        }
        cvmVerified = false;
        prepareIfSelected(store.token(tokenKey.getTokenId()));
        return true;
    }

    // ---- helpers ----

    private boolean deviceVerifies(Context context) {
        if (cvmMode == null || cvmMode.getVerifyingEntity() != VerifyingEntity.VERIFIED_MOBILE_DEVICE) {
            return false;
        }
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        return keyguard != null && keyguard.isDeviceSecure() && !keyguard.isKeyguardLocked();
    }

    private StoredToken selectedToken() {
        long selected = store.selectedTokenId();
        return selected >= 0 ? store.token(selected) : null;
    }

    private void prepareIfSelected(StoredToken token) {
        if (preprocess && token != null && token.tokenId == store.selectedTokenId()) {
            engine.prepare(token);
        }
    }

    private StoredToken require(TokenKey tokenKey) {
        StoredToken token = tokenKey != null ? store.token(tokenKey.getTokenId()) : null;
        if (token == null) {
            throw new TokenKeyInvalidException("The token key names no stored token");
        }
        return token;
    }

    private StoredToken find(String vProvisionedTokenId) {
        if (vProvisionedTokenId == null) {
            return null;
        }
        for (StoredToken token : store.tokens()) {
            if (vProvisionedTokenId.equals(token.vProvisionedTokenID)) {
                return token;
            }
        }
        return null;
    }

    private void requireOnboarded() {
        if (store.device().deviceId == null) {
            throw new CryptoException("The device has not been onboarded");
        }
    }

    /** Reads the token service's token into the stored token. */
    private void apply(StoredToken token, TokenInfo info) {
        PrivateKey key = store.keyPair(SdkSettings.CONFIDENTIALITY_KEY_ALIAS).getPrivate();
        JsonObject card = json(Envelope.open(info.getEncTokenInfo(), key));
        String tokenNumber = card != null ? string(card, "tokenNumber", string(card, "token", null)) : null;
        if (tokenNumber == null || !tokenNumber.matches("\\d{12,19}")) {
            throw new TokenInvalidException("The encrypted token could not be read");
        }
        token.tokenNumber = tokenNumber;
        token.tokenReferenceID = info.getTokenReferenceID() != null ? info.getTokenReferenceID() : token.tokenReferenceID;
        token.tokenRequestorID = info.getTokenRequestorID() != null ? info.getTokenRequestorID() : token.tokenRequestorID;
        token.paymentAccountReference = info.getPaymentAccountReference() != null
                ? info.getPaymentAccountReference() : token.paymentAccountReference;
        token.last4 = info.getLast4() != null ? info.getLast4() : tokenNumber.substring(tokenNumber.length() - 4);
        ExpirationDate expiry = info.getExpirationDate();
        if (expiry == null && card.has("expirationDate") && card.get("expirationDate").isJsonObject()) {
            JsonObject date = card.getAsJsonObject("expirationDate");
            expiry = new ExpirationDate(string(date, "month", null), string(date, "year", null));
        }
        if (expiry != null) {
            token.expMonth = expiry.getMonth();
            token.expYear = expiry.getYear();
        }
        TokenStatus status = TokenStatus.getTokenStatus(info.getTokenStatus());
        if (status != null && status != TokenStatus.NOT_FOUND && status != TokenStatus.DELETED) {
            token.status = status.getValue();
        }
        HceData hce = info.getHceData();
        String aid = hce != null && hce.getStaticParams() != null ? string(hce.getStaticParams(), "aid", null) : null;
        token.aid = aid != null && aid.matches("([0-9A-Fa-f]{2}){5,16}") ? aid.toUpperCase() : PaymentEngine.DEFAULT_AID;
        if (hce != null) {
            applyKeys(token, hce.getDynParams());
        }
    }

    /** Takes a new payment key and its limits from the dynamic parameters; false when they hold no key. */
    private boolean applyKeys(StoredToken token, DynParams params) {
        if (params == null) {
            return false;
        }
        token.replenishEnabled = true;
        String text = Envelope.open(params.getEncKeyInfo(), store.keyPair(SdkSettings.CONFIDENTIALITY_KEY_ALIAS).getPrivate());
        JsonObject keyJson = json(text);
        String luk = keyJson != null ? string(keyJson, "luk", null) : text != null ? text.trim() : null;
        if (luk == null || !luk.matches("([0-9A-Fa-f]{2}){16,64}")) {
            return false;
        }
        token.luk = luk;
        token.dki = params.getDki();
        token.api = params.getApi();
        token.sc = params.getSc() != null ? params.getSc() : token.sc + 1;
        token.maxPmts = params.getMaxPmts() != null ? params.getMaxPmts() : 0;
        token.keyExpTS = params.getKeyExpTS() != null ? params.getKeyExpTS() : 0;
        token.paymentsUsed = 0;
        token.tvls.clear();
        return true;
    }

    private static TokenInfo describe(StoredToken token) {
        DynParams params = new DynParams();
        params.setApi(token.api);
        params.setSc(token.sc);
        params.setDki(token.dki);
        params.setTvls(new ArrayList<>(token.tvls));
        HceData hce = new HceData();
        hce.setDynParams(params);
        TokenInfo info = new TokenInfo();
        info.setTokenReferenceID(token.tokenReferenceID);
        info.setTokenStatus(token.status);
        info.setHceData(hce);
        return info;
    }

    private String sign(byte[] data) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(store.keyPair(SdkSettings.current.getKeyAlias()).getPrivate());
            signature.update(data);
            return Base64.encodeToString(signature.sign(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    private byte[] publicKey(String alias) {
        return store.keyPair(alias).getPublic().getEncoded();
    }

    private static String fingerprint(byte[] publicKey) {
        try {
            return PaymentEngine.toHex(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(publicKey), 8));
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    private static JsonObject json(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject object, String name, String fallback) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : fallback;
    }

    /** How the SDK is to run: payments prepared ahead, and replenishment scheduled. */
    public static class SDKBuilder {
        private boolean preprocess;
        private boolean replenish;

        public SDKBuilder withPreprocess(boolean preprocess) {
            this.preprocess = preprocess;
            return this;
        }

        public SDKBuilder withReplenish(boolean replenish) {
            this.replenish = replenish;
            return this;
        }
    }
}
