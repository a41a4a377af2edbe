/*
 * Computes a Base64URL-encoded message authentication code. computeMac decodes two Base64URL
 * inputs and runs them, with a 4-byte bit count, through a first KdfBuilder. It then builds a
 * second input from that result and other fields, and MACs it with the caller's key. The other
 * fields are the algorithm and label strings, the context, the decoded x value and the recipient
 * key's coordinates. Those strings come from decode, which maps source elements through the static
 * charTable under the TableDecodeState lock. Mac setup or computation failures surface as
 * CorruptedMacDataException, while decode rethrows its own failures unchanged.
 */
package com.pelvinex.cbp.sdk.crypto;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import com.nimbusds.jose.util.Base64URL;
import com.stringdecoder.state.TableDecodeState;
import com.pelvinex.cbp.sdk.facade.exception.CorruptedMacDataException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacCalculator {
    // Base64 flags: URL_SAFE | NO_WRAP | NO_PADDING
    private final int blockLength = 11;
    /**
     * Each label is decoded once per instance, with a shift of 127 plus the timeout shifted right
     * by 16 bits, so any timeout below 65536 leaves the shift at 127.
     */
    private final String primaryLabel = decode(null, 127 + (ViewConfiguration.getDoubleTapTimeout() >> 16), null, "").intern();

    private final String secondaryLabel = decode(null, 127 + (ViewConfiguration.getKeyRepeatTimeout() >> 16), null, "").intern();

    /**
     * View.MeasureSpec.getMode(0) extracts the mode bits of 0, which are 0, so this shift is 127.
     */
    private final String tertiaryLabel = decode(null, 127 + View.MeasureSpec.getMode(0), null, "").intern();

    /**
     * Computes a Base64URL-encoded MAC over data derived from the recipient's EC public key,
     * the context and the two Base64URL inputs.
     *
     * @param recipientPublicKey EC public key whose affine coordinates enter the MAC input
     * @param macKey             MAC key
     * @param context            context string
     * @param y                  first Base64URL-encoded input
     * @param x                  second Base64URL-encoded input
     * @return the Base64URL-encoded MAC
     */
    public String computeMac(PublicKey recipientPublicKey, byte[] macKey, String context, String y, String x) {
        // Decoding happens outside the try block, so malformed Base64 in y or x throws
        // IllegalArgumentException straight from Base64.decode rather than
        // CorruptedMacDataException.
        byte[] bY = Base64.decode(y.getBytes(StandardCharsets.UTF_8), blockLength);
        byte[] bX = Base64.decode(x.getBytes(StandardCharsets.UTF_8), blockLength);

        // The third part is SEGMENT_BITS (144 * 8 = 1152) as a 4-byte int in ByteBuffer's default
        // big-endian order, i.e. bytes 00 00 04 80.
        KdfBuilder kdfBuilder = new KdfBuilder(
                bY,
                bX,
                ByteBuffer.allocate(4).putInt(SessionKeys.SEGMENT_BITS).array()
        );
        byte[] kdf = kdfBuilder.build();

        ECPublicKey pubKey = (ECPublicKey) recipientPublicKey;
        // BigInteger.toByteArray gives the minimal two's-complement form, so a coordinate with its
        // top bit set gains a leading zero byte and one with leading zero bytes comes out shorter;
        // the MAC input depends on that exact length.
        byte[] apu = pubKey.getW().getAffineX().toByteArray();
        byte[] apv = pubKey.getW().getAffineY().toByteArray();

        String xApu = Base64URL.encode(apu).toString();
        String yApv = Base64URL.encode(apv).toString();

        // The two encoded coordinates are joined with no separator.
        String xAnyString = xApu + yApv;

        // The same decode expression is passed to Mac.getInstance below, so the algorithm name is
        // also the first field of the MAC input.
        byte[] bMacAlgorithm = decode(null, 126 - TextUtils.lastIndexOf("", '0', 0, 0), null, "").intern()
                .getBytes(StandardCharsets.UTF_8);
        byte[] bLabel = decode(null, TextUtils.indexOf("", '0') + 128, null, "").intern()
                .getBytes(StandardCharsets.UTF_8);

        byte[] bContext = context.getBytes(StandardCharsets.UTF_8);
        byte[] bXAnyString = xAnyString.getBytes(StandardCharsets.UTF_8);

        // Field order is fixed and changes the result: algorithm, label, context, decoded x, the
        // coordinate string, then the first build output; y reaches the MAC only through kdf.
        KdfBuilder kdfBuilderKdf = new KdfBuilder(
                bMacAlgorithm,
                bLabel,
                bContext,
                bX,
                bXAnyString,
                kdf
        );
        byte[] kdfForMac = kdfBuilderKdf.build();

        byte[] result = null;
        try {
            Mac mac = Mac.getInstance(decode(null, 126 - TextUtils.lastIndexOf("", '0', 0, 0), null, "").intern());
            // SecretKeySpec rejects a null or empty macKey with IllegalArgumentException, which
            // the catch below also turns into CorruptedMacDataException.
            mac.init(new SecretKeySpec(macKey, decode(null, 127 - (ViewConfiguration.getTapTimeout() >> 16), null, "").intern()));
            result = mac.doFinal(kdfForMac);
        } catch (NoSuchAlgorithmException | InvalidKeyException | IllegalArgumentException e) {
            // The original exception is not attached as a cause.
            throw new CorruptedMacDataException();
        }

        // control-flow counter; an unexpected parity throws
        int next = branchSeed + 65;
        // Within this class branchSeed is only set by its initializer, so next is always 66, which
        // is even; the throw is not reached and branchState becomes 66.
        branchState = next % 128;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }

        return Base64URL.encode(result).toString();
    }

    /**
     * useByteSource is never reassigned in this class, so decode always takes its first branch.
     */
    private static boolean useByteSource = true;

    private static int branchSeed = 1;

    private static int branchState = 0;

    /**
     * Subtracted from every table entry after lookup to give the output char.
     */
    private static int charOffset = 100;

    private static char[] charTable = {};

    private static boolean useCharSource = true;

    /**
     * Decodes a string by looking up each source element, read back to front, in the char table.
     */
    private static String decode(String chars, int shift, int[] codes, String bytes) {
        try {
            // An empty bytes argument returns at once, without taking the lock or reading the
            // table.
            if ("".equals(bytes)) return "";
            byte[] byteData = bytes != null ? bytes.getBytes("") : null;
            char[] charData = (chars != null) ? chars.toCharArray() : null;
            // TableDecodeState.index and length are shared static loop counters, so the lock keeps
            // concurrent decodes from overwriting each other's position.
            synchronized (TableDecodeState.lock) {
                char[] table = charTable;
                int offset = charOffset;
                String decoded = null;
                if (useByteSource) {
                    // Output position i takes source element length-1-i, so the source is read
                    // back to front; with three source bytes, output 0 comes from byte 2, looked
                    // up at its value plus shift.
                    char[] converted = new char[TableDecodeState.length = byteData.length];
                    TableDecodeState.index = 0;
                    while (TableDecodeState.index < TableDecodeState.length) {
                        converted[TableDecodeState.index] =
                                (char) (table[byteData[TableDecodeState.length - 1 - TableDecodeState.index] + shift] - offset);
                        TableDecodeState.index++;
                    }
                    decoded = new String(converted);
                } else if (useCharSource) {
                    char[] converted = new char[TableDecodeState.length = charData.length];
                    TableDecodeState.index = 0;
                    while (TableDecodeState.index < TableDecodeState.length) {
                        converted[TableDecodeState.index] =
                                (char) (table[charData[TableDecodeState.length - 1 - TableDecodeState.index] - shift] - offset);
                        TableDecodeState.index++;
                    }
                    decoded = new String(converted);
                } else {
                    char[] converted = new char[TableDecodeState.length = codes.length];
                    TableDecodeState.index = 0;
                    while (TableDecodeState.index < TableDecodeState.length) {
                        converted[TableDecodeState.index] =
                                (char) (table[codes[TableDecodeState.length - 1 - TableDecodeState.index] - shift] - offset);
                        TableDecodeState.index++;
                    }
                    decoded = new String(converted);
                }
                return decoded;
            }
        } catch (Throwable thrown) {
            // Every throwable, checked or not, propagates unchanged to the caller.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions pass without a
        // throws clause; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
