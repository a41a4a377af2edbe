/*
 * Declares a service of session, token, wrapping, decryption, timing and JSON operations, and
 * nests StringDecryptor, which holds static tables and counters. StringDecryptor.decrypt either
 * forwards to an instance's five-string decrypt, replacing the arguments chosen by flag bits, or,
 * when given a marker, builds a message through decryptChars and throws it. decryptChars looks up
 * helper methods by reflection and caches each Method in ReflectionCache.methodCache under an int
 * key. It then produces characters one after another, each from the previous one and a table
 * entry. All of this state is static, so every call shares and advances the same counters.
 */
package com.pelvinex.android.vdca.app.crypto8;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.logging3.Content2;
import com.pelvinex.android.vdca.app.reflection.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharSlot;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public interface SecureStrings {
    DerivedSessionKey getStatus();
    void setSettings(Token session);
    Token getSettings();
    void clear();
    Content2 wrap(Object value);
    Content2 unwrap(Object value);
    /**
     * StringDecryptor.decrypt calls this when no marker is passed, and it may hand in an empty iv
     * and a null aad or tag in place of the caller's values.
     */
    String decrypt(final String enc, final String key, String iv, String aad, String tag);
    long getTimeout();
    String getLabel();
    String describe(Object value);
    <T> T fromJson(final String json, final Type type);

    /**
     * Keeps all of its inputs in static fields that the static block sets once at class load, so
     * every call reads the same tables and advances the same shared counters.
     */
    final class StringDecryptor {
        /**
         * Source of the increments that buildString adds to its running value after writing its
         * first output byte; initKeys sets it to an empty array.
         */
        private static byte[] keyBytes;
        private static int keyOffset;
        /**
         * counterA, counterB, stateH and stateI are stepped by fixed amounts and reduced modulo
         * 128 as the methods run; where a branch tests a step's parity, that parity picks the
         * branch.
         */
        private static int counterA;
        private static int counterB;
        private static int stateH;
        private static int stateI;
        /**
         * keyC, keyD and keyE are fixed ints set in the static block; keyC and keyE sometimes pass
         * through a 64-bit XOR before being added to positions and counts.
         */
        private static int keyC;
        private static int keyD;
        private static int keyE;
        /**
         * Byte table that the character loop reads at the position held in slot.length; when it is
         * null, shortTable is read instead.
         */
        private static byte[] cipherBytes;
        private static short[] shortTable;

        // Fills in the arguments of decrypt(...) left out by the caller, as marked by the bits of flags.
        public static String decrypt(final SecureStrings instance, String enc, String key, String iv,
                                     String aad, String tag, int flags, final Object marker) {
            int remainder = 2 % 2;
            if (marker == null) {
                String s;
                // Bit 0x4 replaces iv with an empty string, bit 0x8 sets aad to null and bit 0x10
                // sets tag to null; enc and key always pass through unchanged.
                if ((flags & 0x4) != 0x0) {
                    // Traced from the initial state, stateH 0 gives a step of 101, so stateI
                    // becomes 101 and, since 101 is odd, the method goes on; an even step would
                    // instead raise a NullPointerException through throw null.
                    int step = stateH + 101;
                    stateI = step % 128;
                    if (step % 2 == 0) {
                        throw null;
                    }
                    s = "";
                }
                else {
                    s = iv;
                }
                String aadValue = (flags & 0x8) != 0x0 ? null : aad;
                String tagValue;
                if ((flags & 0x10) != 0x0) {
                    // With stateI at 101 the step is 156, which leaves stateH at 28.
                    int step = stateI + 55;
                    stateH = step % 128;
                    int parity = step % 2;
                    tagValue = null;
                }
                else {
                    tagValue = tag;
                }
                return instance.decrypt(enc, key, s, aadValue, tagValue);
            }
            // With a non-null marker the string arguments are ignored. Fixed inputs are computed
            // from Android framework calls and passed to decryptChars, and its result becomes the
            // message of an UnsupportedOperationException, so this path never returns normally.
            final int start = Color.alpha(0x0) + 91;
            final long packedPosition = ExpandableListView.getPackedPositionForGroup(0x0);
            final byte lastValue = (byte)(-65 - (packedPosition < 0L ? -1 : ((packedPosition == 0L) ? 0 : 1)));
            final int arrayInit = -1029836520 - TextUtils.lastIndexOf("", '0', 0x0, 0x0);
            final short keyStart = (short)((ViewConfiguration.getEdgeSlop() >> 16) + 11);
            final int keyAdd = 1807317208 + View.combineMeasuredStates(0x0, 0x0);
            // One-element array used as an out-parameter, since decryptChars returns void and
            // writes its string into slot 0.
            final Object[] array = { null };
            decryptChars(start, lastValue, arrayInit, keyStart, keyAdd, array);
            throw new UnsupportedOperationException(((String)array[0]).intern());
        }

        // Decodes an obfuscated string and stores it in res[0].
        private static void decryptChars(int start, final byte lastValue, final int arrayInit, final short keyStart, int keyAdd, final Object[] res) {
            try {
                int remainder = 2 % 2;
                // slot carries the running state: length is the table position, first the previous
                // character, second the newest one and index the loop counter.
                final CharSlot slot = new CharSlot();
                final StringBuilder b = new StringBuilder();
                int keyValue = keyE;
                Throwable failure;
                // Every reflective failure leaves this labelled block through break decode,
                // skipping the result assignment and reaching the code that rethrows the failure
                // or its cause.
                decode: {
                    int count;
                    try {
                        final Object[] args = new Object[2];
                        args[1] = keyValue;
                        args[0] = start;
                        // Resolved Methods are cached in ReflectionCache.methodCache under an int
                        // key, so the class lookup and name building run only on a miss, and later
                        // calls reuse the stored Method.
                        Object cached = ReflectionCache.methodCache.get(846770629);
                        if (cached == null) {
                            Class type = (Class) ReflectionCache.resolveClass(935 - (android.os.Process.myPid() >> 22),
                                    KeyEvent.normalizeMetaState(0) + 35, (char) View.getDefaultSize(0, 0));
                            byte one = (byte) 1;
                            byte zero = (byte) (one - 1);
                            final Object[] name = new Object[1];
                            buildString(one, zero, (byte) zero, name);
                            // The name comes from buildString, and the method must be static with
                            // two int parameters, since it is invoked with a null receiver and two
                            // boxed ints.
                            cached = type.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.methodCache.put(846770629, cached);
                        }
                        count = (Integer) ((Method) cached).invoke(null, args);
                    }
                    catch (final Throwable t) {
                        failure = t;
                        break decode;
                    }
                    int flag;
                    if (count == -1) {
                        flag = 1;
                    }
                    else {
                        flag = 0;
                    }
                    // flag ^ 1 is 0 only when flag is 1, so this branch runs exactly when the
                    // first call returned -1; it replaces count with a value drawn from
                    // cipherBytes or shortTable.
                    if ((flag ^ 1) != 1) {
                        int step = counterB + 81;
                        counterA = step % 128;
                        int parity = step % 2;
                        byte[] table = cipherBytes;
                        // When cipherBytes exists, each entry is passed through a one-int
                        // reflective call, and the returned Bytes fill a new array of the same
                        // length.
                        if (table != null) {
                            final int length = table.length;
                            final byte[] decoded = new byte[length];
                            for (int index = 0; index < length; index++) {
                                byte value = table[index];
                                byte byteValue;
                                try {
                                    final Object[] args = { (int) value };
                                    // This cache key is separate from the two-int method's, since
                                    // this lookup resolves a method taking a single int.
                                    Object cached = ReflectionCache.methodCache.get(-1246920362);
                                    if (cached == null) {
                                        final float volume = AudioTrack.getMinVolume();
                                        Class type = (Class) ReflectionCache.resolveClass((volume > 0.0F ? 1
                                                : volume == 0.0F ? 0 : -1) + 935, TextUtils.indexOf("", "", 0) + 35,
                                                (char) (Color.rgb(0, 0, 0) + 16777216));
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        final Object[] name = new Object[1];
                                        buildString(zero, zeroCopy, (byte) zeroCopy, name);
                                        cached = type.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(-1246920362, cached);
                                    }
                                    byteValue = (Byte) ((Method) cached).invoke(null, args);
                                }
                                catch (final Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                decoded[index] = byteValue;
                            }
                            table = decoded;
                        }
                        if (table != null) {
                            final byte[] source = cipherBytes;
                            int keyValueC = keyC;
                            int position;
                            try {
                                final Object[] args = new Object[2];
                                args[1] = keyValueC;
                                args[0] = keyAdd;
                                // This is the same cache key as the first lookup, so a Method
                                // stored there is reused here to turn keyAdd and keyC into a table
                                // position.
                                Object cached = ReflectionCache.methodCache.get(846770629);
                                if (cached == null) {
                                    Class type = (Class) ReflectionCache.resolveClass(ExpandableListView.getPackedPositionGroup(0L)
                                            + 935, 35 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                            (char) Color.alpha(0));
                                    byte one = (byte) 1;
                                    byte zero = (byte) (one - 1);
                                    final Object[] name = new Object[1];
                                    buildString(one, zero, (byte) zero, name);
                                    cached = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(846770629, cached);
                                }
                                position = (Integer) ((Method) cached).invoke(null, args);
                            }
                            catch (final Throwable t) {
                                failure = t;
                                break decode;
                            }
                            // The new count is the byte at that position, XORed with the 64-bit
                            // constant and narrowed, plus keyE after the same XOR, narrowed to a
                            // byte again, so it lies between -128 and 127.
                            count = (byte) ((byte) (int) (source[position] ^ 0xc96f82edaf51df83L)
                                    + (int) (keyE ^ 0xc96f82edaf51df83L));
                        }
                        else {
                            // Without a byte table, the count comes from shortTable at keyAdd plus
                            // the XORed keyC, with the same XOR and keyE addend, narrowed to a
                            // short.
                            count = (short) ((short) (int) (shortTable[keyAdd + (int) (keyC ^ 0xc96f82edaf51df83L)]
                                    ^ 0xc96f82edaf51df83L) + (int) (keyE ^ 0xc96f82edaf51df83L));
                            int nextStep = counterA + 49;
                            counterB = nextStep % 128;
                            int nextParity = nextStep % 2;
                        }
                    }
                    // Only a positive count produces characters; a zero or negative count leaves
                    // the builder untouched, so res[0] receives its empty text.
                    if (count > 0) {
                        int counter = counterA;
                        int step = counter + 99;
                        counterB = step % 128;
                        int parity = step % 2;
                        // The starting table position is keyAdd plus count minus 2 plus the XORed
                        // keyC, moved one further when flag is set, that is, when the first call
                        // returned -1.
                        int base = keyAdd + count - 2 + (int) (keyC ^ 0xc96f82edaf51df83L);
                        int extra;
                        if (flag != 0) {
                            counter += 41;
                            counterB = counter % 128;
                            int counterParity = counter % 2;
                            extra = 1;
                        }
                        else {
                            extra = 0;
                        }
                        slot.length = base + extra;
                        int keyValueD = keyD;
                        Object result;
                        try {
                            // The four-argument static method receives the slot, arrayInit, keyD
                            // and the builder; its result is cast back to StringBuilder, and the
                            // character then held in slot.second is appended as the first one.
                            final Object[] args = new Object[4];
                            args[3] = b;
                            args[2] = keyValueD;
                            args[1] = arrayInit;
                            args[0] = slot;
                            Object cached = ReflectionCache.methodCache.get(-219123484);
                            if (cached == null) {
                                cached = ((Class) ReflectionCache.resolveClass(View.MeasureSpec.getMode(0) + 277,
                                        35 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), (char) Color.alpha(0)))
                                        .getMethod("", Object.class, int.class, int.class, Object.class);
                                ReflectionCache.methodCache.put(-219123484, cached);
                            }
                            result = ((Method) cached).invoke(null, args);
                        }
                        catch (final Throwable t) {
                            failure = t;
                            break decode;
                        }
                        ((StringBuilder) result).append(slot.second);
                        // This seeds the chain: every later character is computed from slot.first,
                        // so it must hold the previous character before the loop starts.
                        slot.first = slot.second;
                        byte[] table = cipherBytes;
                        if (table != null) {
                            final int length = table.length;
                            final byte[] decoded = new byte[length];
                            for (int index = 0; index < length; index++) {
                                decoded[index] = (byte) (int) (table[index] ^ 0xc96f82edaf51df83L);
                            }
                            table = decoded;
                        }
                        // useBytes depends only on whether cipherBytes is non-null, and it selects
                        // the byte or short table for every character in the loop.
                        int useBytes = table != null ? 1 : 0;
                        slot.index = 1;
                        // Produces count minus one further characters, since the first was
                        // appended above. Each is the previous character plus or minus a table
                        // value combined with keyStart and XORed with lastValue, so they must be
                        // built in order.
                        while (slot.index < count) {
                            if (useBytes != 0) {
                                int nextStep = counterA + 35;
                                counterB = nextStep % 128;
                                int next;
                                // The parity of the shared counter step chooses the form: an even
                                // step subtracts the value modulo keyStart, while an odd step adds
                                // keyStart and moves the position back by one.
                                if (nextStep % 2 == 0) {
                                    final byte[] source = cipherBytes;
                                    int position = slot.length;
                                    slot.length = position % 1;
                                    byte value = (byte) (int) (source[position] ^ 0xc96f82edaf51df83L);
                                    next = slot.first - ((byte) (value % keyStart) ^ lastValue);
                                }
                                else {
                                    byte value = (byte) (int) (cipherBytes[slot.length--] ^ 0xc96f82edaf51df83L);
                                    next = slot.first + ((byte) (value + keyStart) ^ lastValue);
                                }
                                slot.second = (char) next;
                            }
                            else {
                                // The short-table form always steps the position back by one and
                                // keeps 16-bit values until the cast to char.
                                short shortCipher = (short) (int) (shortTable[slot.length--] ^ 0xc96f82edaf51df83L);
                                slot.second = (char) (slot.first + ((short) (shortCipher + keyStart) ^ lastValue));
                            }
                            b.append(slot.second);
                            slot.first = slot.second;
                            slot.index++;
                        }
                    }
                    res[0] = b.toString();
                    return;
                }
                // Method.invoke wraps errors thrown by the target, so the cause is rethrown when
                // present to surface the underlying error; otherwise the failure itself is thrown.
                final Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            catch (final Throwable t2) {
                // rethrow lets any Throwable, checked or not, leave this method without a throws
                // clause.
                throw rethrow(t2);
            }
        }

        // Builds a short string from keyBytes and stores it in res[0].
        private static void buildString(final short seed, final int offset, final int size, final Object[] res) {
            // The output length is 1 minus three times size, and the loop stops once position
            // reaches minus three times size, so a positive size would make the array length
            // negative; each output byte after the first adds the next keyBytes entry to the
            // running value.
            int value = seed * 54 + 68;
            final byte[] bytes = keyBytes;
            int index = 3 - offset * 4;
            int scaled = size * 3;
            final byte[] out = new byte[1 - scaled];
            int last = 0 - scaled;
            int position = -1;
            // With keyBytes null, the starting value is replaced by index plus last.
            if (bytes == null) {
                value = index + last;
            }
            while (true) {
                position++;
                index++;
                out[position] = (byte) value;
                if (position == last) {
                    // The String(byte[], int) constructor makes each char from one byte as its low
                    // eight bits, with the given zero as the high byte.
                    res[0] = new String(out, 0);
                    return;
                }
                value += bytes[index];
            }
        }

        /**
         * Sets keyBytes and keyOffset; the static block calls it before assigning the counters and
         * keys.
         */
        static void initKeys() {
            StringDecryptor.keyBytes = new byte[] {};
            StringDecryptor.keyOffset = 234;
        }

        /**
         * The generic cast lets callers write throw rethrow(t) for any Throwable, because erasure
         * makes the cast a no-op; t itself is thrown unchanged and no RuntimeException is ever
         * returned.
         */
        private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            // The counters start at counterA 0, counterB 1, stateH 0 and stateI 1, which the first
            // calls to decrypt and decryptChars then step forward.
            initKeys();
            StringDecryptor.counterA = 0;
            StringDecryptor.counterB = 1;
            StringDecryptor.stateH = 0;
            StringDecryptor.stateI = 1;
            StringDecryptor.keyC = 991385771;
            StringDecryptor.keyE = -1353588861;
            StringDecryptor.keyD = -1842097991;
            StringDecryptor.cipherBytes = new byte[] {};
        }
    }
}
