// Part of the stand-in for Google's tapandpay library (no registry serves it): the device's wallet that
// the clients talk to, kept in memory for the life of the process. It has an id once it is created, a
// stable hardware id of its own, and the tokens that push provisioning and tokenize put in it.
package com.google.android.gms.tapandpay;

import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Wallet {
    static final Wallet INSTANCE = new Wallet();

    private final SecureRandom random = new SecureRandom();
    private final List<TokenInfo> tokens = new ArrayList<>();
    private final String stableHardwareId = randomHex(16);
    private String walletId;

    synchronized String walletId() {
        return walletId;
    }

    synchronized String create() {
        if (walletId == null) {
            walletId = randomHex(12);
        }
        return walletId;
    }

    String stableHardwareId() {
        return stableHardwareId;
    }

    synchronized List<TokenInfo> tokens() {
        return new ArrayList<>(tokens);
    }

    synchronized TokenInfo find(String issuerTokenId, int tokenServiceProvider) {
        for (TokenInfo token : tokens) {
            if (token.getIssuerTokenId().equals(issuerTokenId)
                    && token.getTokenServiceProvider() == tokenServiceProvider) {
                return token;
            }
        }
        return null;
    }

    /** Adds a token; the first token of the wallet becomes its default. */
    synchronized TokenInfo add(String issuerTokenId, String fpanLastFour, int network, int tokenServiceProvider,
                               String displayName, int tokenState) {
        TokenInfo token = new TokenInfo(issuerTokenId, fpanLastFour, network, tokenServiceProvider, displayName,
                tokenState, tokens.isEmpty());
        tokens.add(token);
        return token;
    }

    synchronized void replace(TokenInfo old, TokenInfo updated) {
        int index = tokens.indexOf(old);
        if (index >= 0) {
            tokens.set(index, updated);
        }
    }

    /** Makes the given token the default one and clears the flag on all others. */
    synchronized void makeDefault(TokenInfo chosen) {
        for (int i = 0; i < tokens.size(); i++) {
            TokenInfo token = tokens.get(i);
            tokens.set(i, token.withDefault(token == chosen));
        }
    }

    String newIssuerTokenId() {
        return "DWSP" + randomHex(10).toUpperCase(Locale.ROOT);
    }

    String newSessionId() {
        return randomHex(16);
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return out.toString();
    }
}
