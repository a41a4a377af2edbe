/*
 * Performs RSA operations for the SDK and supplies byte helpers for building and inspecting
 * buffers. The methods encrypt with an X.509-encoded public key, decrypt with a stored key pair,
 * verify a signature against Base64 key text, encrypt with a private key built from a
 * JSON-described ICC key, and sign with the key pair named in SdkSettings. Each key-factory,
 * cipher and signature name comes from lookupString, which rebuilds text from byteTable while
 * holding DecodeState.lock. Caught crypto failures go to ErrorLogger and become a null or false
 * result. Most methods also advance the shared static counters branchCounter and branchState.
 */
package com.pelvinex.cbp.sdk.crypto2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.common.text.DecodeState;
import com.google.gson.Gson;
import com.pelvinex.cbp.core.ErrorLogger;
import com.pelvinex.cbp.core.KeyPairLoader;
import com.pelvinex.cbp.sdk.facade.IccKey;
import com.pelvinex.cbp.sdk.SdkSettings;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCryptoHelper {
    /**
     * Builds the public key from X.509 (SubjectPublicKeyInfo) bytes in key and encrypts plainText
     * in one doFinal call. Because the catch takes every Exception, a malformed key, an unknown
     * algorithm or input too long for one RSA block is logged and yields null rather than
     * propagating.
     */
    public static byte[] encryptWithPublicKey(Context context, byte[] plainText, byte[] key) {
        byte[] encrypted;
        try {
            // The transformation name passed to getInstance is whatever lookupString rebuilds from
            // its arguments, which mix literal numbers with platform calls.
            KeyFactory kf = KeyFactory.getInstance((lookupString(((short) (ViewConfiguration.getMaximumFlingVelocity() >> 16)), -359419158 - Color.blue(0), -55 - TextUtils.getOffsetAfter("", 0), (byte) (30 + (ViewConfiguration.getTouchSlop() >> 8)), 495777450 - View.MeasureSpec.getSize(0))).intern());
            PublicKey rsaKey = kf.generatePublic(new X509EncodedKeySpec(key));
            short shift = (short) View.combineMeasuredStates(0, 0);
            int startIndex = -359419156 - (ViewConfiguration.getLongPressTimeout() >> 16);
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            float maxVolume = AudioTrack.getMaxVolume();
            Cipher cipher = Cipher.getInstance(lookupString(shift, startIndex, -37 - (elapsedRealtimeNanos < 0L ? -1 : (elapsedRealtimeNanos == 0L ? 0 : 1)), (byte) (8 + (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1))), 495777450 - (ViewConfiguration.getTapTimeout() >> 16)).intern());
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, rsaKey);
            encrypted = cipher.doFinal(plainText);
        } catch (Exception e) {
            ErrorLogger.log(context, e);
            return null;
        }
        // Advances the shared counter pair. branchCounter starts at 0 and only receives values
        // reduced mod 128, so these sums stay non-negative and the stored state stays in 0..127.
        int next = branchCounter + 61;
        branchState = next % 128;
        return encrypted;
    }

    /**
     * Decrypts cipherText with the private half of the key pair that KeyPairLoader returns for
     * keyPairAlias. Only the five listed crypto exceptions are caught and logged, and they leave
     * the result null. Other runtime failures propagate to the caller.
     */
    public static byte[] decryptWithKeyPair(Context context, byte[] cipherText, String keyPairAlias) {
        byte[] bArr = null;
        KeyPair kp = new KeyPairLoader().loadKeyPair(keyPairAlias);
        try {
            Cipher cipher = Cipher.getInstance(lookupString(((short) (Color.rgb(0, 0, 0) + 16777216)), -359419157 - TextUtils.lastIndexOf("", '0'), -38 - (ViewConfiguration.getTouchSlop() >> 8), (byte) (9 - View.resolveSize(0, 0)), 495777449 - TextUtils.lastIndexOf("", '0')).intern());
            // Mode 2 is Cipher.DECRYPT_MODE. The loaded pair must contain a private key for this
            // call to succeed.
            cipher.init(2, kp.getPrivate());
            bArr = cipher.doFinal(cipherText);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException e) {
            ErrorLogger.log(context, e);
        }
        int next = branchCounter + 97;
        branchState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return bArr;
    }

    /**
     * Verifies signature over data using a public key supplied as Base64 text. Three fragments
     * rebuilt by lookupString are first removed from that text, so only the key body reaches the
     * Base64 decoder. Failures of the listed types return false. InvalidKeyException is declared,
     * and an IllegalArgumentException from Base64.decode on malformed text is not caught, so both
     * reach the caller.
     */
    public static boolean verifySignature(Context context, byte[] data, String signingKeyBase64, byte[] signature) throws InvalidKeyException {
        // String.replace removes every occurrence of the fragment, not just the first. Replacing a
        // fragment that is not present leaves the text unchanged.
        signingKeyBase64 = signingKeyBase64.replace(lookupString(((short) KeyEvent.normalizeMetaState(0)), -359419137 - Gravity.getAbsoluteGravity(0, 0), -33 - (byte) KeyEvent.getModifierMetaStateMask(), (byte) (31 - View.MeasureSpec.getMode(0)), (ViewConfiguration.getDoubleTapTimeout() >> 16) + 495777413).intern(), "");
        short secondShift = (short) (-16777216 - Color.rgb(0, 0, 0));
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int secondIndex = -359419112 - (packedPositionForGroup < 0L ? -1 : (packedPositionForGroup == 0L ? 0 : 1));
        int secondLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) - 34;
        byte secondMask = (byte) (83 - KeyEvent.keyCodeFromString(""));
        long packedPositionForGroup2 = ExpandableListView.getPackedPositionForGroup(0);
        signingKeyBase64 = signingKeyBase64.replace(lookupString(secondShift, secondIndex, secondLength, secondMask, 495777413 - (packedPositionForGroup2 < 0L ? -1 : (packedPositionForGroup2 == 0L ? 0 : 1))).intern(), "");
        short thirdShift = (short) ((android.os.Process.getThreadPriority(0) + 20) >> 6);
        int thirdIndex = -359419089 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        signingKeyBase64 = signingKeyBase64.replace(lookupString(thirdShift, thirdIndex, -56 - (elapsedRealtimeNanos < 0L ? -1 : (elapsedRealtimeNanos == 0L ? 0 : 1)), (byte) (View.getDefaultSize(0, 0) + 123), 495777378 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern(), "");
        boolean verified;
        try {
            // Flag 0 is Base64.DEFAULT, so line breaks left in the key text are tolerated by the
            // decoder.
            byte[] verificationKeyBytes = Base64.decode(signingKeyBase64, 0);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(verificationKeyBytes);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            KeyFactory kf = KeyFactory.getInstance(lookupString(((short) ((zoomControlsTimeout < 0L ? -1 : (zoomControlsTimeout == 0L ? 0 : 1)) - 1)), -359419159 - ExpandableListView.getPackedPositionChild(0L), -55 - View.resolveSize(0, 0), (byte) (78 - AndroidCharacter.getMirror('0')), MotionEvent.axisFromString("") + 495777451).intern());
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure, otherwise
            // generatePublic throws InvalidKeySpecException and the method returns false.
            PublicKey verifyKey = kf.generatePublic(keySpec);
            Signature signature2 = Signature.getInstance(lookupString(((short) (KeyEvent.getMaxKeyCode() >> 16)), -359419089 - KeyEvent.normalizeMetaState(0), -46 - TextUtils.lastIndexOf("", '0', 0, 0), (byte) (74 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)), 495777450 - ExpandableListView.getPackedPositionChild(0L)).intern());
            signature2.initVerify(verifyKey);
            signature2.update(data);
            // verify returns false for a signature that does not match. It throws
            // SignatureException only when the signature bytes cannot be processed at all, and
            // that case is also turned into false.
            verified = signature2.verify(signature);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | SignatureException e) {
            ErrorLogger.log(context, e);
            return false;
        }
        int next = branchCounter + 119;
        branchState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return verified;
    }

    /**
     * Encrypts plainText with an RSA private key described in iccKeyJson. Gson maps the JSON onto
     * IccKey, and its CRT private key part supplies the modulus and exponent as hex text. Only the
     * modulus and exponent are used, so the key is built from a plain RSAPrivateKeySpec. A
     * NumberFormatException from non-hex digits is not caught.
     */
    public static byte[] encryptWithIccPrivateKey(Context context, byte[] plainText, String iccKeyJson) throws InvalidKeyException {
        byte[] encrypted;
        try {
            IccKey iccKeyDecr = new Gson().fromJson(iccKeyJson, IccKey.class);
            // Both values are parsed in radix 16. For example, a modulus string "C3" becomes 195
            // and an exponent string "11" becomes 17.
            RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(new BigInteger(iccKeyDecr.getIccCRTPrivateKey().getModulus(), 16), new BigInteger(iccKeyDecr.getIccCRTPrivateKey().getExponent(), 16));
            short keyShift = (short) TextUtils.getOffsetAfter("", 0);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            KeyFactory kf = KeyFactory.getInstance(lookupString(keyShift, -359419157 - (globalActionKeyTimeout < 0L ? -1 : (globalActionKeyTimeout == 0L ? 0 : 1)), (ViewConfiguration.getScrollBarSize() >> 8) - 55, (byte) (30 - KeyEvent.normalizeMetaState(0)), (ViewConfiguration.getKeyRepeatDelay() >> 16) + 495777450).intern());
            PrivateKey rsaKey = kf.generatePrivate(keySpec);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            short cipherShift = (short) (1 - (scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1)));
            int cipherIndex = View.MeasureSpec.getSize(0) - 359419077;
            int cipherLength = View.getDefaultSize(0, 0) - 40;
            byte cipherMask = (byte) (-19 - View.resolveSizeAndState(0, 0, 0));
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            Cipher cipher = Cipher.getInstance(lookupString(cipherShift, cipherIndex, cipherLength, cipherMask, (packedPositionForGroup < 0L ? -1 : (packedPositionForGroup == 0L ? 0 : 1)) + 495777450).intern());
            // Encrypt mode with a private key produces output that can be recovered with the
            // matching public key.
            cipher.init(1, rsaKey);
            encrypted = cipher.doFinal(plainText);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeySpecException | BadPaddingException | IllegalBlockSizeException e) {
            ErrorLogger.log(context, e);
            return null;
        }
        int next = branchState + 63;
        branchCounter = next % 128;
        return encrypted;
    }

    /**
     * Signs data with the private key of the key pair stored under the alias from
     * SdkSettings.current. The name passed to Signature.getInstance is rebuilt by lookupString.
     * NoSuchAlgorithmException and SignatureException are logged and give null, while
     * InvalidKeyException propagates as declared.
     */
    public static byte[] signData(Context context, byte[] data) throws InvalidKeyException {
        byte[] signed;
        try {
            PrivateKey privateKey = new KeyPairLoader().loadKeyPair(SdkSettings.current.getKeyAlias()).getPrivate();
            short shift = (short) (ViewConfiguration.getScrollDefaultDelay() >> 16);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            float length = PointF.length(0.0f, 0.0f);
            Signature signature = Signature.getInstance(lookupString(shift, (globalActionKeyTimeout < 0L ? -1 : (globalActionKeyTimeout == 0L ? 0 : 1)) - 359419090, (length > 0.0f ? 1 : (length == 0.0f ? 0 : -1)) - 45, (byte) (74 + TextUtils.indexOf("", "")), 495777451 - (KeyEvent.getMaxKeyCode() >> 16)).intern());
            signature.initSign(privateKey);
            signature.update(data);
            signed = signature.sign();
        } catch (NoSuchAlgorithmException | SignatureException e) {
            ErrorLogger.log(context, e);
            return null;
        }
        int next = branchState + 81;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return signed;
    }

    /**
     * Copies byteCount bytes from source at srcPos into target at targetPos, one byte at a time.
     * The positions and count are shorts, which limits them to 32767. A non-positive byteCount
     * copies nothing.
     */
    public static void copyBytes(byte[] source, short srcPos, byte[] target, short targetPos, short byteCount) {
        for (int i = 0; i < byteCount; ) {
            int step = branchCounter + 49;
            branchState = step % 128;
            if (step % 2 == 0) {
                target[targetPos - i] = source[srcPos / i];
                i += 21;
            } else {
                target[targetPos + i] = source[srcPos + i];
                i++;
            }
        }
        int next = branchState + 47;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            int unused = 72 / 0;
        }
    }

    /**
     * Writes one record at startOffset and returns the offset just past it. On the path taken when
     * the incremented counter is odd, it writes a tag byte, then a length byte (0 for a null
     * value), then a zero byte, then the value bytes. For example, startOffset 5 with a 3-byte
     * value writes the tag at 5, the length 3 at 6 and 0 at 7, copies the value to 8..10 and
     * returns 11.
     */
    public static int writeTlv(byte[] targetBuffer, int tag, byte[] value, int startOffset) {
        int next = branchCounter + 47;
        int state = next % 128;
        branchState = state;
        short newOffset;
        if (next % 2 == 0) {
            short tagPos = (short) startOffset;
            short lengthPos = (short) tagPos;
            targetBuffer[tagPos] = (byte) tag;
            short flagPos = (short) lengthPos;
            targetBuffer[lengthPos] = (byte) value.length;
            newOffset = (short) flagPos;
            targetBuffer[flagPos] = 1;
            if (value == null) {
                return newOffset;
            }
        } else {
            short tagPos = (short) startOffset;
            short lengthPos = (short) (tagPos + 1);
            targetBuffer[tagPos] = (byte) tag;
            short flagPos = (short) (lengthPos + 1);
            // The length is stored in one byte, so only its low 8 bits are kept. A 300-byte value
            // records 44.
            targetBuffer[lengthPos] = (byte) (value == null ? 0 : value.length);
            newOffset = (short) (flagPos + 1);
            targetBuffer[flagPos] = 0;
            // A null value ends the record after the three header bytes, so the offset returned is
            // startOffset + 3.
            if (value == null) {
                return newOffset;
            }
        }
        int afterHeader = state + 95;
        branchCounter = afterHeader % 128;
        // An empty value writes only the header. A non-empty value is copied right after it, and
        // the returned offset advances by its length.
        if (value.length > 0) {
            state += 113;
            branchCounter = state % 128;
            copyBytes(value, (short) 0, targetBuffer, newOffset, (short) value.length);
            newOffset += value.length;
        }
        return newOffset;
    }

    /**
     * Returns a new array with the bytewise XOR of first and second, sized to first. second must
     * be at least as long as first, or indexing it throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] xorBytes(byte[] first, byte[] second) {
        int next = branchState + 31;
        branchCounter = next % 128;
        byte[] result = new byte[first.length];
        for (int i = 0; i < first.length; i = (short) (i + 1)) {
            int step = branchCounter + 75;
            branchState = step % 128;
            result[i] = (byte) (first[i] ^ second[i]);
        }
        return result;
    }

    /**
     * Formats length bytes of buffer, starting at offset, as two-digit uppercase hex, each
     * followed by separator. The last byte is followed by it too: {0x0A, 0xFF} with ":" gives
     * "0A:FF:". A null buffer gives an empty string, and offset + length must stay inside the
     * buffer.
     */
    public static String toHexString(byte[] buffer, int offset, int length, String separator) {
        int next = branchState + 91;
        branchCounter = next % 128;
        if (buffer != null) {
            StringBuffer hexStringBuffer = new StringBuffer(length);
            int step = branchCounter + 15;
            branchState = step % 128;
            for (int i = 0; i < length; i++) {
                // Masking with 0xff turns a negative byte into 0..255 before formatting, so -1
                // becomes "ff" instead of "ffffffff".
                String hexValue = Integer.toHexString(buffer[i + offset] & 0xff);
                // Integer.toHexString drops leading zeros, so values below 16 get a "0" prefix to
                // keep every byte two characters wide.
                if (hexValue.length() == 1) {
                    hexValue = "0" + hexValue;
                }
                // Locale.US keeps the uppercase conversion independent of the device locale.
                hexStringBuffer.append(hexValue.toUpperCase(Locale.US) + separator);
            }
            return hexStringBuffer.toString();
        }
        return "";
    }

    /**
     * Added to lengthSeed in lookupString to give the output length, and to a table entry when the
     * length comes from the table.
     */
    private static int keyOffset = 58;
    /**
     * Added to startIndex to turn it into a position in byteTable.
     */
    private static int baseIndex = 359419158;
    /**
     * Used in place of byteTable only when byteTable is null.
     */
    private static short[] shortTable;
    /**
     * branchState and branchCounter are shared static counters that the methods update in turn,
     * each reduced mod 128.
     */
    private static int branchState = 1;
    private static int branchCounter;
    /**
     * Source entries for lookupString, which reads them backwards from a computed position.
     */
    private static byte[] byteTable = {-16, 31, -16, 12, 12, 9, 10, 24, 22, -41, 25, -15, -14, 40, -28, -10, -9, 31, -25,
            -25, 8, 31, 31, 31, 31, -53, 11, -27, 52, -62, -27, -30, 21, -14, 26, 47, -51, 26, 29, 29, 28, 10, 31, 31,
            31, 31, 83, 83, 83, 83, -121, 71, -87, 120, -114, -87, -82, 89, -66, 86, 99, -113, -91, 90, 75, 83, 83, 83,
            83, -92, 75, -96, -66, 65, -72, 11, 75, 73, -69, -77, -65, 20, -24, -24, -19, -18, -4, 12, -52, -14, 39, 26,
            18, -52, -14, 3, 3, -20, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Added to firstCharSeed to give the first character of each rebuilt string.
     */
    private static int xorSeed = -495777368;

    // Decodes an obfuscated string from the lookup table, walking it backwards from the computed position.
    private static String lookupString(short entryShift, int startIndex, int lengthSeed, byte xorMask, int firstCharSeed) {
        String toReturn;
        // DecodeState holds shared static fields used as scratch state, so the lock stops
        // concurrent callers from overwriting each other's position and characters.
        synchronized (DecodeState.lock) {
            StringBuilder stringBuilder = new StringBuilder();
            int offset = keyOffset;
            // The output length is lengthSeed + keyOffset. Only a sum of exactly -1 makes the
            // length come from the table entry at baseIndex + startIndex instead.
            int nameLength = lengthSeed + offset;
            int lengthFromTable = 0;
            if (nameLength == -1) {
                lengthFromTable = 1;
            }
            if (lengthFromTable != 0) {
                byte[] table = byteTable;
                if (table != null) {
                    nameLength = (byte) (table[baseIndex + startIndex] + offset);
                } else {
                    nameLength = (short) (shortTable[baseIndex + startIndex] + offset);
                }
            }
            // A zero or negative length produces an empty string.
            if (nameLength > 0) {
                // The start position is the far end of the entry run. When the length came from
                // the table, the extra 1 skips past that length entry.
                DecodeState.position = startIndex + nameLength - 2 + baseIndex + lengthFromTable;
                DecodeState.currentChar = (char) (firstCharSeed + xorSeed);
                stringBuilder.append(DecodeState.currentChar);
                DecodeState.previousChar = DecodeState.currentChar;
                DecodeState.index = 1;
                while (DecodeState.index < nameLength) {
                    byte[] table = byteTable;
                    if (table != null) {
                        byte entry = table[DecodeState.position--];
                        // Each character after the first is the previous character plus the table
                        // entry, shifted by entryShift and XORed with xorMask. An error in any
                        // entry therefore shifts every character after it.
                        DecodeState.currentChar = (char) (DecodeState.previousChar + ((byte) (entry + entryShift) ^ xorMask));
                    } else {
                        short entry = shortTable[DecodeState.position--];
                        DecodeState.currentChar = (char) (DecodeState.previousChar + ((short) (entry + entryShift) ^ xorMask));
                    }
                    stringBuilder.append(DecodeState.currentChar);
                    DecodeState.previousChar = DecodeState.currentChar;
                    DecodeState.index++;
                }
            }
            toReturn = stringBuilder.toString();
        }
        return toReturn;
    }
}
