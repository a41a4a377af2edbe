// Part of the stand-in for the maker's payment-token SDK (no registry serves it): opens the encrypted
// fields that the token service sends (the token, its payment key): a compact JWE encrypted to the
// device's confidentiality key (RSA-OAEP-256, read with the served nimbus-jose-jwt), or else Base64 text.
package com.pelvinex.cbp.sdk.internal;

import android.util.Base64;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.crypto.RSADecrypter;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.text.ParseException;

public final class Envelope {
    private Envelope() {
    }

    /** The plain text of the field, or null when it is empty or cannot be opened. */
    public static String open(String data, PrivateKey key) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        if (data.split("\\.", -1).length == 5) {
            try {
                JWEObject jwe = JWEObject.parse(data);
                jwe.decrypt(new RSADecrypter(key));
                return jwe.getPayload().toString();
            } catch (ParseException | JOSEException e) {
                return null;
            }
        }
        for (int flags : new int[]{Base64.DEFAULT, Base64.URL_SAFE}) {
            try {
                return new String(Base64.decode(data, flags), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // try the other alphabet
            }
        }
        return null;
    }
}
