/*
 * Model for a resource type and value pair, whose fixed texts are produced at run time by decode
 * instead of being written as literals. These texts are the RESOURCE_TYPE constant, the
 * constructor's default type and the pieces of toString. decode splits an int array into 32-bit
 * halves and runs a 16-round keyed transform on each pair. Its key mapping, round step and
 * per-block step are static methods that RuntimeLoader loads and that methodCache keeps. buildName
 * supplies those method names from nameTable. The static initializer sets nameTable and
 * keySchedule before its first decode call, and failures inside decode surface unwrapped through
 * rethrow.
 */
package com.pelvinex.android.common.rest.model.addcard;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.crypto.CipherState;
import com.pelvinex.android.vdca.app.runtime.RuntimeLoader;

import java.lang.reflect.Method;

public class ResourceItem {

    /**
     * Byte table read by buildName from position 4 onward, one entry per extra name byte.
     */
    private static byte[] nameTable;
    private static int nameSeed;
    /**
     * Keys mapped at the start of each decode. The rounds read keys[0] through keys[17], so a
     * non-empty block needs at least 18 entries.
     */
    private static int[] keySchedule;
    /**
     * The counters are each updated as another counter or seed plus a constant, modulo 128, so
     * they stay within 0 to 127.
     */
    private static int decodeCounter;
    private static int decodeSeed;
    private static int primaryCounter;
    private static int secondaryCounter;

    /**
     * A static final field, so it is assigned exactly once, in the static initializer below.
     */
    public static final String RESOURCE_TYPE;


    @SerializedName("resourceType")
    private String resourceType;

    @SerializedName("resourceValue")
    private String resourceValue;

    static {
        initNameTable();
        decodeCounter = 0;
        decodeSeed = 1;
        primaryCounter = 0;
        secondaryCounter = 1;
        initKeySchedule();
        int[] encoded = {};
        // getTrimmedLength of "" is 0, giving a length of 11.
        int length = TextUtils.getTrimmedLength("") + 11;
        Object[] result = new Object[1];
        decode(encoded, length, result);
        // intern makes equal decoded texts share one String instance.
        RESOURCE_TYPE = ((String) result[0]).intern();
        // Trace: primaryCounter is 0, so next is 49 and secondaryCounter becomes 49.
        int next = primaryCounter + 49;
        secondaryCounter = next % 128;
        int parity = next % 2;
    }

    public ResourceItem(String resourceValue) {
        int[] encoded = {};
        // Color.green(0) extracts bits 8 to 15 of 0, which is 0, so the length is 11.
        int length = Color.green(0) + 11;
        Object[] result = new Object[1];
        decode(encoded, length, result);
        // The default type is decoded again on every construction rather than reusing
        // RESOURCE_TYPE.
        resourceType = ((String) result[0]).intern();
        this.resourceValue = resourceValue;
    }


    @Override
    public String toString() {
        int modulo = 2 % 2;
        int[] prefixData = {};
        int prefixLength = TextUtils.getOffsetAfter("", 0) + 47;
        Object[] prefixResult = new Object[1];
        decode(prefixData, prefixLength, prefixResult);
        String prefix = ((String) prefixResult[0]).intern();
        String resourceType = this.resourceType;
        int[] separatorData = {};
        int separatorLength = 17 - MotionEvent.axisFromString("");
        Object[] separatorResult = new Object[1];
        decode(separatorData, separatorLength, separatorResult);
        String separator = ((String) separatorResult[0]).intern();
        String resourceValue = this.resourceValue;
        int[] suffixData = {-546729501, -1049831937};
        // getMaxKeyCode is well under 65536, so the shift gives 0 and the length is 1. Only the
        // first of the four chars decoded from the two ints is kept.
        int suffixLength = 1 - (KeyEvent.getMaxKeyCode() >> 16);
        Object[] suffixResult = new Object[1];
        decode(suffixData, suffixLength, suffixResult);
        // The format is prefix, type, then the quoted value after the separator, then the one-char
        // suffix; a null type or value prints as "null".
        String text = prefix + resourceType + "'" + separator + resourceValue + "'" + ((String) suffixResult[0]).intern();
        // With secondaryCounter at 49 after static init, next is 88 and primaryCounter becomes 88.
        int next = secondaryCounter + 39;
        primaryCounter = next % 128;
        int parity = next % 2;
        return text;
    }

    // Decodes the given blocks with the key schedule and stores the string of the given length in result[0].
    private static void decode(int[] data, int length, Object[] result) {
        // An empty array returns "" before any key or reflective work, so the length argument is
        // ignored in that case.
        if (data.length == 0) { result[0] = ""; return; }
        try {
            int modulo = 2 % 2;
            CipherState state = new CipherState();
            char[] block = new char[4];
            char[] output = new char[data.length * 2];
            // schedule is used below only for its length, which sizes keys.
            int[] schedule = ResourceItem.keySchedule;
            Throwable failure;
            decoding: {
                if (schedule != null) {
                    // decodeSeed is private and set only to 1 here, so next is 46, which is even,
                    // and start is 0. With an odd value, mapped[0] would stay 0.
                    int next = decodeSeed + 45;
                    decodeCounter = next % 128;
                    int count;
                    int[] mapped;
                    int start;
                    if (next % 2 != 0) {
                        count = schedule.length;
                        mapped = new int[count];
                        start = 1;
                    } else {
                        count = schedule.length;
                        mapped = new int[count];
                        start = 0;
                    }
                    for (; start < count; start++) {
                        int key = schedule[start];
                        int mappedKey;
                        try {
                            Object[] args = {key};
                            // The Method is cached under a fixed int key, so the class load and
                            // getMethod run only on the first miss; later keys reuse it.
                            Object method = RuntimeLoader.methodCache.get(1145060368);
                            if (method == null) {
                                int classId = 865 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                float minVolume = AudioTrack.getMinVolume();
                                Class loaded = (Class) RuntimeLoader.loadClass(classId,
                                        (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 35,
                                        (char) (43571 - View.getDefaultSize(0, 0)));
                                byte zero = (byte) 0;
                                byte offset = (byte) zero;
                                Object[] name = new Object[1];
                                buildName(zero, offset, (byte) offset, name);
                                method = loaded.getMethod((String) name[0], int.class);
                                RuntimeLoader.methodCache.put(1145060368, method);
                            }
                            // invoke with a null receiver requires a static method; its Integer
                            // result is unboxed.
                            mappedKey = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            // Leaving the labelled block jumps straight to the unwrap and rethrow
                            // after it.
                            failure = thrown;
                            break decoding;
                        }
                        mapped[start] = mappedKey;
                    }
                    schedule = mapped;
                }
                int count = schedule.length;
                int[] keys = new int[count];
                // keySchedule is read again here and mapped a second time, so source ends with the
                // same length as schedule.
                int[] source = ResourceItem.keySchedule;
                if (source != null) {
                    int sourceCount = source.length;
                    int[] converted = new int[sourceCount];
                    for (int index = 0; index < sourceCount; index++) {
                        // With decodeSeed 1, next is 108, which is even, so every iteration takes
                        // the else branch.
                        int next = decodeSeed + 107;
                        decodeCounter = next % 128;
                        if (next % 2 != 0) {
                            int key = source[index];
                            int mappedKey;
                            try {
                                Object[] args = {key};
                                Object method = RuntimeLoader.methodCache.get(1145060368);
                                if (method == null) {
                                    int classId = 864 - (byte) KeyEvent.getModifierMetaStateMask();
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class loaded = (Class) RuntimeLoader.loadClass(classId,
                                            (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 34,
                                            (char) (43572
                                            - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)));
                                    byte zero = (byte) 0;
                                    byte offset = (byte) zero;
                                    Object[] name = new Object[1];
                                    buildName(zero, offset, (byte) offset, name);
                                    method = loaded.getMethod((String) name[0], int.class);
                                    RuntimeLoader.methodCache.put(1145060368, method);
                                }
                                mappedKey = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                            converted[index] = mappedKey;
                        } else {
                            int key = source[index];
                            int mappedKey;
                            try {
                                Object[] args = {key};
                                Object method = RuntimeLoader.methodCache.get(1145060368);
                                if (method == null) {
                                    int classId = 865 - TextUtils.getCapsMode("", 0, 0);
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class loaded = (Class) RuntimeLoader.loadClass(classId,
                                            (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 34,
                                            (char) (43571 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)));
                                    byte zero = (byte) 0;
                                    byte offset = (byte) zero;
                                    Object[] name = new Object[1];
                                    buildName(zero, offset, (byte) offset, name);
                                    method = loaded.getMethod((String) name[0], int.class);
                                    RuntimeLoader.methodCache.put(1145060368, method);
                                }
                                mappedKey = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                            converted[index] = mappedKey;
                        }
                    }
                    source = converted;
                }
                // Exactly count entries are copied, which matches source.length because both
                // arrays come from keySchedule.
                System.arraycopy(source, 0, keys, 0, count);
                // Nothing in this method advances index after this; the block step below receives
                // state, and the loop ends only when index reaches data.length.
                state.index = 0;
                blocks: while (true) {
                    // Each block reads data[index + 1] too, so data needs an even length or the
                    // last block throws ArrayIndexOutOfBoundsException.
                    if (state.index < data.length) {
                        block[0] = (char) (data[state.index] >> 16);
                        block[1] = (char) data[state.index];
                        block[2] = (char) (data[state.index + 1] >> 16);
                        block[3] = (char) data[state.index + 1];
                        state.left = (block[0] << 16) + block[1];
                        state.right = (block[2] << 16) + block[3];
                        // shuffleKeys is called on keys before the rounds and again after them for
                        // every block.
                        CipherState.shuffleKeys(keys);
                        // Each round XORs a key into left, passes it through scramble and the
                        // reflected step, then moves right into left and the step result into
                        // right.
                        for (int round = 0; round < 16; round++) {
                            state.left ^= keys[round];
                            int scrambled = CipherState.scramble(state.left);
                            int roundResult;
                            try {
                                // The step takes (state, scrambled, state, state), matching the
                                // getMethod signature of Object, int, Object, Object.
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = scrambled;
                                args[0] = state;
                                Object method = RuntimeLoader.methodCache.get(-416496421);
                                if (method == null) {
                                    float minVolume = AudioTrack.getMinVolume();
                                    int classId = 1535 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                                    int classLength = TextUtils.indexOf("", '0') + 36;
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    Class loaded = (Class) RuntimeLoader.loadClass(classId, classLength,
                                            (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)));
                                    byte zero = (byte) 0;
                                    byte offset = (byte) zero;
                                    Object[] name = new Object[1];
                                    buildName(zero, offset, (byte) (offset + 1), name);
                                    method = loaded.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    RuntimeLoader.methodCache.put(-416496421, method);
                                }
                                roundResult = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break blocks;
                            }
                            state.left = state.right;
                            state.right = roundResult;
                        }
                        // The swap cancels the exchange done by the last round before the two
                        // final keys are applied.
                        int swap = state.left;
                        state.left = state.right;
                        state.right = swap;
                        // keys[16] and keys[17] are XORed in after the rounds, so fewer than 18
                        // keys fails here.
                        state.right ^= keys[16];
                        state.left ^= keys[17];
                        int finalLeft = state.left;
                        int finalRight = state.right;
                        // The unsigned shift splits each half into high and low chars, with the
                        // sign bit kept in the high char.
                        block[0] = (char) (state.left >>> 16);
                        block[1] = (char) state.left;
                        block[2] = (char) (state.right >>> 16);
                        block[3] = (char) state.right;
                        CipherState.shuffleKeys(keys);
                        // A block at data index i fills output positions 2i to 2i + 3, which is
                        // why output holds data.length * 2 chars.
                        output[state.index * 2] = block[0];
                        output[state.index * 2 + 1] = block[1];
                        output[state.index * 2 + 2] = block[2];
                        output[state.index * 2 + 3] = block[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = RuntimeLoader.methodCache.get(-1097717680);
                            if (method == null) {
                                Class loaded = (Class) RuntimeLoader.loadClass(1925 - KeyEvent.keyCodeFromString(""),
                                        36 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                        (char) (13116 - (ViewConfiguration.getLongPressTimeout() >> 16)));
                                byte zero = (byte) 0;
                                byte offset = (byte) zero;
                                Object[] name = new Object[1];
                                buildName(zero, offset, (byte) (offset + 2), name);
                                method = loaded.getMethod((String) name[0], Object.class, Object.class);
                                RuntimeLoader.methodCache.put(-1097717680, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Moves on to the next block; a failure in this step instead breaks
                            // out to the unwrap.
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    // length must not exceed data.length * 2, or new String throws
                    // StringIndexOutOfBoundsException; two ints with length 1 keep one of four
                    // chars.
                    String text = new String(output, 0, length);
                    int next = decodeSeed + 63;
                    decodeCounter = next % 128;
                    int parity = next % 2;
                    result[0] = text;
                    return;
                }
            }
            // Method.invoke wraps a thrown exception in InvocationTargetException, so its cause is
            // rethrown when present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow never returns; the throw keyword only satisfies the compiler.
            throw rethrow(undeclared);
        }
    }

    /**
     * Called from the static initializer, before any decode.
     */
    static void initKeySchedule() {
        keySchedule = new int[]{};
    }

    // Builds a reflective member name from the name table and stores it in result[0].
    private static void buildName(short seed, byte offset, byte shift, Object[] result) {
        // With offset 0, doubled and last are 0 and bytes has length 1, so the loop stops after
        // its first write without reading the table.
        byte[] table = nameTable;
        int doubled = offset * 2;
        int value = 101 - shift;
        int position = 3 - seed * 2;
        byte[] bytes = new byte[1 - doubled];
        int last = 0 - doubled;
        int index = -1;
        // A null table changes the starting value to position minus value instead of failing.
        if (table == null) {
            value = position + -value;
        }
        while (true) {
            index++;
            // The cast keeps only the low 8 bits of value.
            bytes[index] = (byte) value;
            position++;
            if (index == last) {
                // The hibyte constructor with 0 turns each byte b into the char b & 0xff, so no
                // charset is involved.
                result[0] = new String(bytes, 0);
                return;
            }
            // Each further byte is the previous value minus the next table entry, starting at
            // position 4 on the first step.
            value += -table[position];
        }
    }

    /**
     * nameTable is replaced and nameSeed set together.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 166;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, checked ones included, propagates without
        // being declared; T resolves to RuntimeException at the call site.
        throw (T) thrown;
    }
}
