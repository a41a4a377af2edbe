/*
 * The constructor does all the derivation work. It builds a KdfBuilder input from two unscrambled
 * labels, the context and the 4-byte bit length, then runs the generator with the caller's macKey
 * as secret. It copies consecutive slices of the filled buffer into the five key fields. Labels
 * and the tag string come from unscramble, a 16-round two-char block routine guarded by the
 * BlockDecodeState lock. Each accessor and setTagBytes steps two static counters shared by all
 * instances, so whether a getter throws depends on the calls made before it.
 */
package com.pelvinex.cbp.sdk.crypto;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.stringdecoder.state.BlockDecodeState;
import com.pelvinex.cryptography.core.digests.HashDigest;
import com.pelvinex.cryptography.core.generators.kdf.DerivedBytesGenerator;
import com.pelvinex.cryptography.core.params.DerivationParameters;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Derives 144 bytes from a key and a context string and splits them into
 * one 16-byte key and four 32-byte keys.
 */
public class SessionKeys {
    private final String tag;
    private final String label = unscramble("", 15 - TextUtils.getCapsMode("", 0, 0)).intern();
    private byte[] key;
    private byte[] encKey;
    private byte[] macKey;
    private byte[] ivBytes;
    private byte[] tagBytes;
    /**
     * 1152 bits, the 144-byte total, which enters the KdfBuilder input as a 4-byte big-endian int.
     */
    static final int SEGMENT_BITS = 144 * 8;

    public SessionKeys(byte[] macKey, String context) {
        float scrollFriction = ViewConfiguration.getScrollFriction();
        // The sign of the scroll friction (1, 0 or -1) is added to 19, so a positive friction
        // gives length 20.
        tag = unscramble("", (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 19).intern();
        KdfBuilder kdfBuilder = new KdfBuilder(
                unscramble("", -16777201 - Color.rgb(0, 0, 0)).intern().getBytes(StandardCharsets.UTF_8),
                context.getBytes(StandardCharsets.UTF_8),
                unscramble("", (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 20).intern().getBytes(StandardCharsets.UTF_8),
                ByteBuffer.allocate(4).putInt(SEGMENT_BITS).array()
        );
        byte[] kdf = kdfBuilder.build();

        // 144 bytes to store the results
        byte[] keys = new byte[((SEGMENT_BITS + BLOCK_SIZE * 8 - 1) / (BLOCK_SIZE * 8)) * BLOCK_SIZE];
        // The caller's macKey is the secret and the KdfBuilder output the info; both are set on
        // the generator's fields directly, where generate reads them.
        DerivationParameters kdfCounter = new DerivationParameters(macKey, kdf);
        DerivedBytesGenerator kdfParam = new DerivedBytesGenerator(new HashDigest());
        kdfParam.secret = kdfCounter.secret;
        kdfParam.info = kdfCounter.info;
        // derive the session key material
        kdfParam.generate(keys);

        // bytes 0..15
        key = new byte[16];

        System.arraycopy(keys, 0, key, 0, 16);

        // bytes 16..47
        encKey = new byte[32];
        System.arraycopy(keys, 16, encKey, 0, 32);

        // bytes 48..79
        this.macKey = new byte[32];
        // this. is required because the constructor parameter named macKey shadows the field; the
        // input key itself is not stored.
        System.arraycopy(keys, 48, this.macKey, 0, 32);

        // bytes 80..111
        ivBytes = new byte[32];
        System.arraycopy(keys, 80, ivBytes, 0, 32);

        // bytes 112..143
        tagBytes = new byte[32];
        // 16 + 4 * 32 = 144, so the five slices use every derived byte exactly once.
        System.arraycopy(keys, 112, tagBytes, 0, 32);
    }

    // The accessors below advance a shared control-flow counter; an unexpected parity throws.
    public byte[] getKey() {
        // Throws when branchState is odd, since odd plus 19 is even; from the initial 0, next is
        // 19, so it returns and sets branchSeed to 19. As 128 is even, % 128 keeps parity. The
        // stored array itself is returned, so caller changes alter it.
        int next = branchState + 19;
        branchSeed = next % 128;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
        return key;
    }

    public byte[] getEncKey() {
        // Throws when branchSeed is even; with the initial 1, next is 2, and branchState becomes 2
        // and then 44.
        int seed = branchSeed;
        int next = seed + 1;
        branchState = next % 128;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
        byte[] result = encKey;
        seed += 43;
        branchState = seed % 128;
        return result;
    }

    public byte[] getMacKey() {
        // Throws when branchState is odd; from 0, next is 87 and it returns.
        int next = branchState + 87;
        branchSeed = next % 128;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
        return macKey;
    }

    public byte[] getIvBytes() {
        // Never throws; only branchSeed changes, ending as (branchState + 53) % 128, e.g. 53 from
        // 0.
        int state = branchState;
        int next = state + 101;
        branchSeed = next % 128;
        byte[] result = ivBytes;
        int after = state + 53;
        branchSeed = after % 128;
        return result;
    }

    public byte[] getTagBytes() {
        // after equals (branchSeed + 50) mod 128, which has branchSeed's parity, so this throws
        // when branchSeed is even; with 1 it returns and leaves branchSeed at 51.
        int next = branchSeed + 35;
        int state = branchState = next % 128;
        byte[] result = this.tagBytes;
        int after = state + 15;
        branchSeed = after % 128;
        if (after % 2 == 0) {
            throw new NullPointerException();
        }
        return result;
    }


    public void setTagBytes(byte[] tagBytes) {
        // Never throws; stores the given array reference as is, including null, replacing the
        // derived tag bytes.
        int next = branchState + 43;
        int seed = branchSeed = next % 128;
        this.tagBytes = tagBytes;
        int after = seed + 21;
        branchState = after % 128;
    }

    private static final int BLOCK_SIZE = 8;

    /**
     * These counters are private to this class and separate from MacCalculator's fields of the
     * same names. They are shared by every SessionKeys instance and thread without locking.
     */
    private static int branchSeed = 1;

    private static int branchState = 0;

    // TEA key words used by unscramble
    private static char key2 = 0xBB20;

    private static char key0 = 0x4722;

    private static char key3 = 0x9427;

    private static char key1 = 0x6426;

    /**
     * TEA-style decryption of a scrambled string, two chars at a time, cut to the given length.
     */
    private static String unscramble(String scrambled, int length) {
        char[] chars = (scrambled != null) ? scrambled.toCharArray() : null;
        // BlockDecodeState.index is a shared static counter, hence the lock.
        synchronized (BlockDecodeState.lock) {
            char[] decoded = new char[chars.length];
            BlockDecodeState.index = 0;
            char[] block = new char[2];
            // Each step reads two chars, so the input length must be even.
            while (BlockDecodeState.index < chars.length) {
                block[0] = chars[BlockDecodeState.index];
                block[1] = chars[BlockDecodeState.index + 1];
                // 0xE370 is the low 16 bits of 16 * 0x9E37 = 0x9E370, so 16 rounds of subtracting
                // 0x9E37 bring sum to 0 modulo 0x10000; the compound -= on char truncates each
                // result to 16 bits.
                int sum = 0xE370;
                for (int round = 0; round < 16; round++) {
                    // block[1] is undone first using key2 and key3, then block[0] using key0 and
                    // key1, each from the other half's current value.
                    block[1] -= ((block[0]) + sum)
                            ^ ((block[0] << 4) + key2)
                            ^ ((block[0] >>> 5) + key3);
                    block[0] -= ((block[1]) + sum)
                            ^ ((block[1] << 4) + key0)
                            ^ ((block[1] >>> 5) + key1);
                    sum -= 0x9E37;
                }
                decoded[BlockDecodeState.index] = block[0];
                decoded[BlockDecodeState.index + 1] = block[1];
                BlockDecodeState.index += 2;
            }

            // Only the first length chars are kept, dropping any trailing chars of the last pair.
            return new String(decoded, 0, length);
        }
    }

}
