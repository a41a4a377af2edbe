// Part of the stand-in for the maker's payment-token SDK (no registry serves it): the contactless card
// that the SDK emulates for the selected token. It answers SELECT of the payment system environment and of
// the token's application (FCI with a PDOL asking for TTQ, amounts, country, TVR, currency, date, type and
// unpredictable number) and GET PROCESSING OPTIONS: there it checks the token (active, a usable payment
// key), asks for cardholder verification when the reader's TTQ sets "CVM required" and none was done,
// then counts the payment (ATC, payments of the key), derives the session key from the token's key and
// the ATC, computes an 8-byte cryptogram (HMAC-SHA256) over the transaction data, logs the transaction
// and answers with track-2 data, cryptogram, ATC, CID, IAD and CTQ. Other commands get "not supported".
package com.pelvinex.cbp.sdk.internal;

import com.pelvinex.cbp.sdk.facade.data.ApduResponse;
import com.pelvinex.cbp.sdk.facade.data.TokenStatus;
import com.pelvinex.cbp.sdk.facade.error.CbpError;
import com.pelvinex.cbp.sdk.internal.store.SdkStore;
import com.pelvinex.cbp.sdk.internal.store.StoredToken;
import com.pelvinex.cryptography.core.digests.HashDigest;
import com.pelvinex.cryptography.core.generators.kdf.DerivedBytesGenerator;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class PaymentEngine {
    public static final String DEFAULT_AID = "A0000000031010";
    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] PDOL = hex("9F66049F02069F03069F1A0295055F2A029A039C019F3704");
    private static final int PDOL_DATA_LENGTH = 4 + 6 + 6 + 2 + 5 + 2 + 3 + 1 + 4;
    private static final byte[] AIP = {0x00, 0x00};
    private static final int MAX_LOGS = 100;

    private final SdkStore store;
    private byte[] selectedAid;
    private long pendingTokenId = -1;
    private long preparedTokenId = -1;
    private int preparedAtc;
    private byte[] preparedKey;

    public PaymentEngine(SdkStore store) {
        this.store = store;
    }

    public synchronized ApduResponse process(byte[] apdu, StoredToken token, boolean cvmVerified) {
        if (apdu == null || apdu.length < 4) {
            return error("6700", CbpError.INVALID_COMMAND, "The command is too short");
        }
        int cla = apdu[0] & 0xff;
        int ins = apdu[1] & 0xff;
        if (cla == 0x00 && ins == 0xA4) {
            return select(data(apdu), token);
        }
        if (cla == 0x80 && ins == 0xA8) {
            return processingOptions(data(apdu), token, cvmVerified);
        }
        return new ApduResponse(hex("6D00"), null);
    }

    /** Ends the transaction of the token, when one was answered; true if there was one. */
    public synchronized boolean complete(long tokenId) {
        boolean pending = pendingTokenId == tokenId;
        pendingTokenId = -1;
        selectedAid = null;
        return pending;
    }

    /** Derives ahead the session key of the token's next payment. */
    public synchronized void prepare(StoredToken token) {
        if (token != null && token.luk != null) {
            preparedTokenId = token.tokenId;
            preparedAtc = token.atc + 1;
            preparedKey = sessionKey(token.luk, preparedAtc);
        }
    }

    private ApduResponse select(byte[] name, StoredToken token) {
        if (token == null) {
            return error("6A82", CbpError.NO_CARD_SELECTED, "No card is selected for payment");
        }
        byte[] aid = hex(token.aid != null ? token.aid : DEFAULT_AID);
        if (Arrays.equals(name, PPSE)) {
            byte[] entry = tlv("61", concat(tlv("4F", aid), tlv("50", label()), tlv("87", new byte[]{1})));
            return ok(tlv("6F", concat(tlv("84", PPSE), tlv("A5", tlv("BF0C", entry)))));
        }
        if (Arrays.equals(name, aid)) {
            selectedAid = aid;
            return ok(tlv("6F", concat(tlv("84", aid), tlv("A5", concat(tlv("50", label()), tlv("9F38", PDOL))))));
        }
        return new ApduResponse(hex("6A82"), null);
    }

    private ApduResponse processingOptions(byte[] data, StoredToken token, boolean cvmVerified) {
        if (token == null) {
            return error("6A82", CbpError.NO_CARD_SELECTED, "No card is selected for payment");
        }
        if (selectedAid == null) {
            return error("6985", CbpError.INVALID_COMMAND, "No application is selected");
        }
        if (!TokenStatus.ACTIVE.getValue().equals(token.status)) {
            return error("6985", CbpError.TOKEN_NOT_ACTIVE, "The token is " + token.status);
        }
        long now = System.currentTimeMillis();
        if (!token.hasPaymentKey(now)) {
            return error("6985", CbpError.NO_PAYMENT_KEYS, "The token has no payment key left");
        }
        if (data.length < 2 + PDOL_DATA_LENGTH || (data[0] & 0xff) != 0x83) {
            return error("6700", CbpError.INVALID_COMMAND, "The processing options data is not as requested");
        }
        byte[] pdol = Arrays.copyOfRange(data, 2, 2 + PDOL_DATA_LENGTH);
        boolean cvmRequired = (pdol[1] & 0x40) != 0;
        if (cvmRequired && !cvmVerified) {
            return error("6986", CbpError.CVM_REQUIRED, "The reader asks for cardholder verification");
        }
        token.atc++;
        token.paymentsUsed++;
        byte[] atc = {(byte) (token.atc >> 8), (byte) token.atc};
        byte[] key = preparedTokenId == token.tokenId && preparedAtc == token.atc
                ? preparedKey : sessionKey(token.luk, token.atc);
        byte[] ctq = {0x00, (byte) (cvmVerified ? 0x80 : 0x00)};
        byte[] cryptogram = Arrays.copyOf(mac(key, concat(Arrays.copyOfRange(pdol, 4, PDOL_DATA_LENGTH), AIP, atc, ctq)), 8);
        token.tvls.add(String.format(Locale.ROOT, "%d|%s|%s|%s|%s|%s", token.atc, toHex(Arrays.copyOfRange(pdol, 4, 10)),
                toHex(Arrays.copyOfRange(pdol, 23, 25)), toHex(Arrays.copyOfRange(pdol, 25, 28)),
                toHex(Arrays.copyOfRange(pdol, 29, 33)), cvmVerified ? "CDCVM" : "NOCVM"));
        while (token.tvls.size() > MAX_LOGS) {
            token.tvls.remove(0);
        }
        store.save();
        pendingTokenId = token.tokenId;
        byte[] iad = {0x1F, dkiByte(token.dki), atc[0], atc[1], (byte) token.paymentsUsed};
        return ok(tlv("77", concat(tlv("82", AIP), tlv("57", track2(token)), tlv("5F34", new byte[]{0}),
                tlv("9F10", iad), tlv("9F26", cryptogram), tlv("9F27", new byte[]{(byte) 0x80}),
                tlv("9F36", atc), tlv("9F6C", ctq))));
    }

    private static byte[] track2(StoredToken token) {
        String yy = token.expYear != null && token.expYear.length() >= 2 ? token.expYear.substring(token.expYear.length() - 2) : "00";
        String mm = token.expMonth != null ? String.format(Locale.ROOT, "%02d", Integer.parseInt(token.expMonth)) : "00";
        String digits = token.tokenNumber + "D" + yy + mm + "201" + String.format(Locale.ROOT, "%05d", token.atc % 100000);
        if (digits.length() % 2 != 0) {
            digits += "F";
        }
        return hex(digits);
    }

    static byte[] sessionKey(String luk, int atc) {
        DerivedBytesGenerator generator = new DerivedBytesGenerator(new HashDigest());
        generator.secret = hex(luk);
        generator.info = new byte[]{(byte) (atc >> 8), (byte) atc};
        byte[] key = new byte[32];
        generator.generate(key);
        return key;
    }

    static byte[] mac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte dkiByte(String dki) {
        try {
            return dki != null && !dki.isEmpty() ? (byte) Integer.parseInt(dki, 16) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] label() {
        return "VISA".getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] data(byte[] apdu) {
        if (apdu.length <= 5) {
            return new byte[0];
        }
        int length = Math.min(apdu[4] & 0xff, apdu.length - 5);
        return Arrays.copyOfRange(apdu, 5, 5 + length);
    }

    private static ApduResponse ok(byte[] body) {
        return new ApduResponse(concat(body, hex("9000")), null);
    }

    private static ApduResponse error(String statusWord, int code, String message) {
        return new ApduResponse(hex(statusWord), new CbpError(code, message));
    }

    private static byte[] tlv(String tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] tagBytes = hex(tag);
        out.write(tagBytes, 0, tagBytes.length);
        if (value.length > 127) {
            out.write(0x81);
        }
        out.write(value.length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    public static byte[] hex(String text) {
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static String toHex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format(Locale.ROOT, "%02X", b & 0xff));
        }
        return out.toString();
    }
}
