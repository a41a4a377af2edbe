// Part of the stand-in for the maker's payment-token SDK (no registry serves it): the SDK's storage, kept
// in the app's private preferences as JSON: the device's state (ids, onboarding, attestation enrolment),
// its key pairs (RSA 2048, generated on first use of an alias), the tokens and the selected token.
package com.pelvinex.cbp.sdk.internal.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SdkStore {
    private static volatile SdkStore current;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final Map<Long, StoredToken> tokens = new LinkedHashMap<>();
    private final Map<String, KeyPair> keyPairs = new LinkedHashMap<>();
    private final Device device;
    private long selectedTokenId;
    private long nextTokenId;

    private SdkStore(Context context) {
        prefs = context.getSharedPreferences("cbp_sdk_store", Context.MODE_PRIVATE);
        List<StoredToken> saved = gson.fromJson(prefs.getString("tokens", "[]"),
                new TypeToken<List<StoredToken>>() { }.getType());
        for (StoredToken token : saved) {
            tokens.put(token.tokenId, token);
        }
        Device savedDevice = gson.fromJson(prefs.getString("device", null), Device.class);
        device = savedDevice != null ? savedDevice : new Device();
        selectedTokenId = prefs.getLong("selected", -1);
        nextTokenId = prefs.getLong("nextTokenId", 1);
    }

    public static synchronized SdkStore open(Context context) {
        if (current == null) {
            current = new SdkStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return current;
    }

    /** The store of the initialised SDK, or null before the SDK is initialised. */
    public static SdkStore current() {
        return current;
    }

    public synchronized Device device() {
        return device;
    }

    public synchronized List<StoredToken> tokens() {
        return new ArrayList<>(tokens.values());
    }

    public synchronized StoredToken token(long tokenId) {
        return tokens.get(tokenId);
    }

    public synchronized StoredToken add(StoredToken token) {
        token.tokenId = nextTokenId++;
        tokens.put(token.tokenId, token);
        if (selectedTokenId < 0) {
            selectedTokenId = token.tokenId;
        }
        save();
        return token;
    }

    public synchronized void remove(long tokenId) {
        tokens.remove(tokenId);
        if (selectedTokenId == tokenId) {
            selectedTokenId = -1;
        }
        save();
    }

    public synchronized long selectedTokenId() {
        return selectedTokenId;
    }

    public synchronized void select(long tokenId) {
        selectedTokenId = tokenId;
        save();
    }

    public synchronized void save() {
        prefs.edit()
                .putString("tokens", gson.toJson(new ArrayList<>(tokens.values())))
                .putString("device", gson.toJson(device))
                .putLong("selected", selectedTokenId)
                .putLong("nextTokenId", nextTokenId)
                .apply();
    }

    /** The key pair stored under the alias, generated (RSA 2048) and stored when there is none yet. */
    public synchronized KeyPair keyPair(String alias) {
        KeyPair pair = keyPairs.get(alias);
        if (pair != null) {
            return pair;
        }
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            String publicKey = prefs.getString("key." + alias + ".public", null);
            String privateKey = prefs.getString("key." + alias + ".private", null);
            if (publicKey != null && privateKey != null) {
                pair = new KeyPair(
                        factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP))),
                        factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP))));
            } else {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                pair = generator.generateKeyPair();
                prefs.edit()
                        .putString("key." + alias + ".public", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
                        .putString("key." + alias + ".private", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
                        .apply();
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Key pair " + alias + " is not usable", e);
        }
        keyPairs.put(alias, pair);
        return pair;
    }

    /** The device's own state. */
    public static final class Device {
        public String deviceId;
        public String dasDeviceId;
        public String dasDeviceKeyId;
        public String dasDeviceIdType;
    }
}
