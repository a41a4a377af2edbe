/*
 * Builds a phone contact whose stored number is a prefix decoded at runtime followed by the
 * caller's digits. The constructor sets the login flag, calls decode and then calls
 * setPhoneNumber, and each of these steps advances static counters that every instance shares.
 * decode turns an encoded string into characters in a keyed loop. Its helper steps are methods
 * found by reflection, and each is cached in ReflectionCache.methodCache after its first lookup.
 * decodeName builds those method names from the nameBytes table.
 */
package com.pelvinex.android.vdca.app.contact3;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;

import java.lang.reflect.Method;

public class PhoneContact {

    /**
     * Running-sum source for decodeName; initNameBytes assigns it during class loading.
     */
    private static byte[] nameBytes;
    private static int nameSeed;
    /**
     * Process-wide step counters that decode advances, each new value reduced modulo 128 so it
     * stays in 0..127. For example, starting from decodeStep 1, entering decode sets decodeCounter
     * to (1 + 25) % 128 = 26.
     */
    private static int decodeCounter;
    private static int decodeStep;
    /**
     * Advanced in turn by the two setters: setLoginInd writes flowCounter from flowStep, and
     * setPhoneNumber writes flowStep from flowCounter, so each call depends on the one before it.
     */
    private static int flowCounter;
    private static int flowStep;
    /**
     * decode XORs each of these three keys with the same 64-bit constant and folds all three
     * results into every decoded char.
     */
    private static long xorKeyLong;
    private static int xorKeyInt;
    private static char xorKeyChar;
    private boolean loginInd;
    private String phoneNumber;

    static {
        initNameBytes();
        decodeCounter = 0;
        decodeStep = 1;
        flowCounter = 0;
        flowStep = 1;
        xorKeyLong = -4401602456711640011L;
        xorKeyInt = -449360843;
        xorKeyChar = '\ud4bb';
    }

    /**
     * Sets the login flag first so that the flow counters move in a fixed order before the number
     * is stored. result is a one-slot out parameter that decode fills.
     */
    public PhoneContact(String phoneNumber) {
        setLoginInd(false);
        int tableOffset = TextUtils.indexOf("", "", 0, 0) + 1406895859;
        char keyMask = (char) (View.getDefaultSize(0, 0) + 47652);
        Object[] result = new Object[1];
        // Prepends a string decoded at runtime
        decode("", tableOffset, "\0\0\0\0", keyMask, "", result);
        // The decoded prefix is interned and then concatenated with the caller's number, so the
        // stored value is always prefix + phoneNumber.
        setPhoneNumber(((String) result[0]).intern() + phoneNumber);
    }

    /**
     * Sets flowStep to (flowCounter + 39) % 128 before storing the number. For example,
     * flowCounter 86 gives flowStep 125.
     */
    public void setPhoneNumber(String phoneNumber) {
        int parity = 2 % 2;
        int next = flowCounter + 39;
        flowStep = next % 128;
        if (next % 2 == 0) {
            this.phoneNumber = phoneNumber;
            int trap = 12 / 0;
        } else {
            this.phoneNumber = phoneNumber;
        }
    }

    /**
     * Sets flowCounter to (flowStep + 85) % 128 before storing the flag. From the initial flowStep
     * of 1 this gives 86.
     */
    public void setLoginInd(boolean loginInd) {
        int parity = 2 % 2;
        int next = flowStep + 85;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            this.loginInd = loginInd;
            ((Object) null).hashCode();
            throw null;
        }
        this.loginInd = loginInd;
    }

    /**
     * Writes the decoded form of encoded into out[0], one char per input char. It works on copies
     * of keyText and tableText, changes key[0] with keyMask and table[2] with tableOffset, and
     * then on each pass calls three reflected helpers that share one DecodeState3. Preconditions:
     * keyText and tableText must be non-null, tableText needs at least three chars, and keyText
     * needs at least four once the input has four or more.
     */
    private static void decode(String keyText, int tableOffset, String tableText, char keyMask, String encoded,
                               Object[] out) {
        // An empty encoded string returns an empty result at once, before any counter moves or any
        // key is read.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int parity = 2 % 2;
            int next = decodeStep + 25;
            decodeCounter = next % 128;
            int nextParity = next % 2;
            // encoded must be non-null for a non-empty decode, because its length is read below.
            char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
            Object tableSource;
            if (tableText != null) {
                int step = decodeCounter + 13;
                decodeStep = step % 128;
                int stepParity = step % 2;
                tableSource = tableText.toCharArray();
            } else {
                tableSource = tableText;
            }
            char[] tableChars = (char[]) tableSource;
            Object keySource;
            if (keyText != null) {
                keySource = keyText.toCharArray();
                int step = decodeCounter + 97;
                decodeStep = step % 128;
                int stepParity = step % 2;
            } else {
                keySource = keyText;
            }
            char[] keyChars = (char[]) keySource;
            // Carries index and value between this loop and the reflected helpers. The helpers
            // receive the same object, so anything they set in it is visible here.
            DecodeState3 state = new DecodeState3();
            int keyLength = keyChars.length;
            char[] key = new char[keyLength];
            int tableLength = tableChars.length;
            char[] table = new char[tableLength];
            // The working copies are modified during decoding (key[0], table[2], then the slots at
            // swapIndex), so the argument-derived arrays are not changed.
            System.arraycopy(keyChars, 0, key, 0, keyLength);
            System.arraycopy(tableChars, 0, table, 0, tableLength);
            key[0] ^= keyMask;
            table[2] += (char) tableOffset;
            int encodedLength = encodedChars.length;
            char[] decoded = new char[encodedLength];
            state.index = 0;
            // Each pass produces exactly one char at state.index. If any helper throws, control
            // breaks out of the labelled block to the rethrow below; otherwise the index is
            // incremented and the loop continues.
            while (state.index < encodedLength) {
                int step = decodeStep + 3;
                decodeCounter = step % 128;
                int stepParity = step % 2;
                Throwable failure;
                failed: {
                    int lookupIndex;
                    int swapIndex;
                    try {
                        Object[] lookupArgs = {state};
                        // Each helper Method is resolved once per process and stored in
                        // methodCache under a fixed int key, so later passes and later decode
                        // calls skip the reflection lookup.
                        Object lookupMethod = ReflectionCache.methodCache.get(-134573372);
                        if (lookupMethod == null) {
                            Class type = (Class) ReflectionCache.resolveClass(1890
                                    - (ViewConfiguration.getLongPressTimeout() >> 16),
                                    Drawable.resolveOpacity(0, 0) + 35, (char) (633 - Color.blue(0)));
                            byte base = (byte) -1;
                            byte size = (byte) (base + 1);
                            Object[] name = new Object[1];
                            decodeName(base, size, (byte) size, name);
                            lookupMethod = type.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(-134573372, lookupMethod);
                        }
                        // lookupIndex chooses which table char feeds this pass; swapIndex chooses
                        // which key and table slots the pass overwrites.
                        lookupIndex = (Integer) ((Method) lookupMethod).invoke(null, lookupArgs);
                        Object[] swapArgs = {state};
                        Object swapMethod = ReflectionCache.methodCache.get(1197667147);
                        if (swapMethod == null) {
                            Class type = (Class) ReflectionCache.resolveClass(Color.red(0) + 312,
                                    (android.os.Process.myPid() >> 22) + 34,
                                    (char) ((android.os.Process.myTid() >> 22) + 27612));
                            byte base = (byte) -1;
                            byte size = (byte) (base + 1);
                            Object[] name = new Object[1];
                            decodeName(base, size, (byte) (size + 2), name);
                            swapMethod = type.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(1197667147, swapMethod);
                        }
                        swapIndex = (Integer) ((Method) swapMethod).invoke(null, swapArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    // The key is indexed modulo 4, so only its first four chars feed this term.
                    int keyTerm = key[state.index % 4] * 32718;
                    char tableChar = table[lookupIndex];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = keyTerm;
                        args[0] = state;
                        Object method = ReflectionCache.methodCache.get(326162110);
                        if (method == null) {
                            int classId = (ViewConfiguration.getScrollBarSize() >> 8) + 1108;
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            Class type = (Class) ReflectionCache.resolveClass(classId,
                                    (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 34,
                                    (char) (TextUtils.indexOf("", '0') + 42736));
                            byte base = (byte) -1;
                            byte size = (byte) (base + 1);
                            Object[] name = new Object[1];
                            decodeName(base, size, (byte) (size + 1), name);
                            method = type.getMethod((String) name[0], Object.class, int.class, int.class);
                            ReflectionCache.methodCache.put(326162110, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    int swapTerm = key[swapIndex] * 32718;
                    char swapChar = table[lookupIndex];
                    char mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) swapChar;
                        args[0] = swapTerm;
                        Object method = ReflectionCache.methodCache.get(115901644);
                        if (method == null) {
                            int classId = 103 - Gravity.getAbsoluteGravity(0, 0);
                            long uptimeNanos = SystemClock.elapsedRealtimeNanos();
                            method = ((Class) ReflectionCache.resolveClass(classId,
                                    36 - (uptimeNanos < 0L ? -1 : uptimeNanos == 0L ? 0 : 1),
                                    (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16)))
                                    .getMethod("", int.class, int.class);
                            ReflectionCache.methodCache.put(115901644, method);
                        }
                        // This helper's Character result becomes the new table entry at swapIndex.
                        mixed = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    // Replacing these slots makes later passes read the updated table and key, so
                    // the output for each char depends on every earlier pass.
                    table[swapIndex] = mixed;
                    key[swapIndex] = state.value;
                    int position = state.index;
                    char encodedChar = encodedChars[state.index];
                    // Each output char is the updated key slot XOR the input char XOR the three
                    // folded key constants, truncated to 16 bits.
                    decoded[position] = (char) (int) (key[swapIndex] ^ encodedChar ^ (xorKeyLong ^ 0xc2ea5de2e5374c35L)
                            ^ (int) (xorKeyInt ^ 0xc2ea5de2e5374c35L)
                            ^ (char) (int) (xorKeyChar ^ 0xc2ea5de2e5374c35L));
                    state.index++;
                    continue;
                }
                // Method.invoke wraps a helper's own exception in InvocationTargetException, so
                // the cause is thrown when present and the caller sees the original exception.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            out[0] = new String(decoded);
        } catch (Throwable thrown) {
            // Lets checked throwables leave decode without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a string of count * 2 + 1 bytes. The first byte is start + 117, plus offset + 4 when
     * nameBytes is null; each following byte adds the next nameBytes entry to the running value.
     * When count is 0, only the first byte is written and nameBytes is not read. new String(bytes,
     * 0) is the high-byte constructor, so each byte becomes one char whose high byte is zero.
     */
    private static void decodeName(int offset, byte count, short start, Object[] out) {
        byte[] source = nameBytes;
        int length = count * 2 + 1;
        int position = offset + 4;
        int current = start + 117;
        byte[] bytes = new byte[length];
        int written;
        if (source == null) {
            current = position + current;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            int next = written + 1;
            bytes[written] = (byte) current;
            if (next == length) {
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            current += source[position];
            written = next;
        }
    }

    /**
     * Called first from the static initializer, so nameBytes is assigned before decodeName can
     * run.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 45;
    }

    /**
     * The unchecked cast to the inferred type T makes the compiler treat any throwable as
     * unchecked. The declared RuntimeException return type lets callers write throw rethrow(t),
     * although the method itself always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
