/*
 * Builds a lookup from the integer constants declared on five Samsung Pay SDK classes to the names
 * of the fields that hold them, so numeric codes can be shown by name. The private constructor
 * scans each class's declared fields by reflection, keeps the int fields whose name starts with a
 * string built by decrypt, and stores value to name in a SparseArray, which getConstantName then
 * reads. decrypt builds its strings by resolving helper methods through ReflectionCache and
 * decoding pairs of characters against a key table. Static counters are rewritten by almost every
 * method and their parity picks branches, so they are state shared by all callers.
 */
package com.pelvinex.android.vdca.app.samsungpay2;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.WatchManager;
import com.samsung.android.sdk.samsungpay.v2.card.CardManager;
import com.samsung.android.sdk.samsungpay.v2.payment.MstManager;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.pelvinex.android.vdca.app.logging3.HttpLogger;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Maps the integer constants of the Samsung Pay SDK classes to their field names.
 */
public final class SamsungPayConstants {

    /**
     * Byte table read by decryptBytes; its length is also passed as the seed at every call site,
     * so initKeys must run before any decoding.
     */
    private static byte[] keyData;
    private static int keySeed;

    /**
     * Created lazily inside the synchronized getInstance; the constructor fills the map once.
     */
    private static SamsungPayConstants instance;

    /**
     * counterB is only read in the shown code and stays at its initial 1, so every counterB + n
     * sum below has a fixed parity; counterA only receives results.
     */
    private static int counterA;
    private static int counterB;
    /**
     * flowCounter and flowState are updated as (sum % 128), keeping them in 0..127, and hand
     * values back and forth between getInstance, registerConstants and getConstantName.
     */
    private static int flowCounter;
    private static int flowState;

    private static char[] keyChars;
    private static char keyChar;

    /**
     * Keyed by constant value. When two fields share a value, the later put replaces the earlier
     * name.
     */
    private SparseArray<String> constantNames = new SparseArray<>();

    static {
        // Runs first so keyData is set before any decoding reads its length.
        initKeys();
        counterA = 0;
        counterB = 1;
        flowCounter = 0;
        flowState = 1;
        // Table and width character that decrypt maps through a reflective char function before
        // decoding pairs.
        keyChars = new char[]{};
        keyChar = '\uf4ea';
    }

    /**
     * Classes are scanned in this order, so for a value declared in more than one class the name
     * from the last class scanned is kept, ending with WatchManager.
     */
    private SamsungPayConstants() {
        registerConstants(SpaySdk.class);
        registerConstants(PaymentManager.class);
        registerConstants(CardManager.class);
        registerConstants(MstManager.class);
        registerConstants(WatchManager.class);
    }

    public static synchronized SamsungPayConstants getInstance() {
        // With the initial flowState of 1, next is 100, which is even, so the first call creates
        // the instance and flowCounter becomes 100.
        int next = flowState + 99;
        flowCounter = next % 128;
        if (next % 2 == 0) {
            if (instance == null) {
                instance = new SamsungPayConstants();
                int after = flowState + 53;
                flowCounter = after % 128;
            }
            return instance;
        }
        throw null;
    }

    /**
     * Only fields declared directly on sdkClass are seen, not inherited ones. Each int field is
     * read statically and recorded; fields of any other type, including Integer and long, are
     * skipped.
     */
    private void registerConstants(Class<? extends SpaySdk> sdkClass) {
        // Example for the first call from the constructor: flowCounter 100 gives 213 % 128 = 85,
        // so flowState is 85; the first loop step then gives branch 106, which is even and takes
        // the second decrypt call.
        int next = flowCounter + 113;
        flowState = next % 128;
        Field[] fields = sdkClass.getDeclaredFields();
        int count = fields.length;
        for (int index = 0; index < count; index++) {
            int branch = flowState + 21;
            flowCounter = branch % 128;
            Field field = fields[index];
            String name = field.getName();
            Object[] prefix = new Object[1];
            // Both arms only decide the arguments used to build the name prefix; the prefix is
            // rebuilt on every field.
            if (branch % 2 != 0) {
                decrypt(92 >>> Color.red(1), "", (byte) (32 - ViewConfiguration.getMinimumFlingVelocity() / 41), prefix);
            } else {
                decrypt(Color.red(0) + 6, "", (byte) (85 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)), prefix);
            }
            if (!name.startsWith(((String) prefix[0]).intern())) {
                continue;
            }
            int after = flowCounter + 109;
            flowState = after % 128;
            // getInt(null) reads a static field; a non-static field or one this class may not
            // access throws, and the exception is logged instead of stopping the scan of the
            // remaining fields.
            if (field.getType() == int.class) {
                try {
                    int value = field.getInt(null);
                    constantNames.put(value, field.getName());
                } catch (Exception ex) {
                    // The log line is a decoded message followed by the exception's localized
                    // message.
                    HttpLogger logger = HttpLogger.INSTANCE;
                    Object[] message = new Object[1];
                    decrypt(10 - TextUtils.getCapsMode("", 0, 0), "", (byte) (67 - TextUtils.lastIndexOf("", '0', 0, 0)), message);
                    logger.log(((String) message[0]).intern() + ex.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Returns the field name recorded for code, or null when no scanned int field held that value.
     */
    public String getConstantName(int code) {
        int next = flowState + 115;
        flowCounter = next % 128;
        String name = constantNames.get(code);
        int after = flowCounter + 61;
        flowState = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return name;
    }

    /**
     * Decodes an obfuscated string of the given length and stores it in out[0].
     */
    private static void decrypt(int length, String source, byte offset, Object[] out) {
        // Returns at once for an empty source, before any key table or reflective lookup is
        // touched.
        if ("".equals(source)) { out[0] = ""; return; }
        try {
            char[] input = source != null ? source.toCharArray() : null;
            CipherState state = new CipherState();
            char[] par = keyChars;
            Throwable failure;
            // Each reflective step that fails breaks out of this labelled block with the exception
            // kept in failure, so the code after the block handles every failure in one place.
            decode:
            {
                if (par != null) {
                    int next = counterB + 29;
                    counterA = next % 128;
                    int count = par.length;
                    char[] decrypt = new char[count];
                    // With counterB at 1, next is 30, so mapping starts at index 0 and every table
                    // entry is translated.
                    int pos = next % 2 != 0 ? 1 : 0;
                    for (; pos < count; pos++) {
                        char mapped;
                        try {
                            Object[] args = {(int) par[pos]};
                            // The char-mapping method is looked up once and cached under a fixed
                            // key; later calls and the second lookup below reuse it.
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                int first = 935 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class type = (Class) ReflectionCache.loadClass(first,
                                        36 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        (char) (-1 - TextUtils.lastIndexOf("", '0', 0)));
                                Object[] methodName = new Object[1];
                                decryptBytes((byte) 0, (byte) 0, (byte) keyData.length, methodName);
                                method = type.getMethod((String) methodName[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            mapped = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        decrypt[pos] = mapped;
                    }
                    par = decrypt;
                }

                // The mapped keyChar becomes len, the row width of the table; the cell at row r
                // and column c is par[r * len + c].
                char keyValue = keyChar;
                char len;
                try {
                    Object[] args = {(int) keyValue};
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        int first = View.combineMeasuredStates(0, 0) + 935;
                        float maxVolume = AudioTrack.getMaxVolume();
                        Class type = (Class) ReflectionCache.loadClass(first,
                                36 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                        Object[] methodName = new Object[1];
                        decryptBytes((byte) 0, (byte) 0, (byte) keyData.length, methodName);
                        method = type.getMethod((String) methodName[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    len = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }

                // input must hold at least length characters. For an odd length the last character
                // is decoded alone by subtracting offset and the pairs cover the rest: length 5
                // decodes index 4 first, then pairs (0,1) and (2,3); length 4 sets pos to 4 and
                // decodes pairs (0,1) and (2,3).
                char[] result = new char[length];
                int pos;
                if (length % 2 != 0) {
                    pos = length - 1;
                    result[pos] = (char) (input[pos] - offset);
                } else {
                    pos = length;
                }

                // A length of 1 leaves pos at 0, so only the single-character step runs.
                if (pos > 1) {
                    for (state.pos = 0; state.pos < pos; state.pos += 2) {
                        int step = counterB + 115;
                        counterA = step % 128;
                        state.first = input[state.pos];
                        state.second = input[state.pos + 1];

                        // Two equal characters in a pair are not looked up in the table; each just
                        // has offset subtracted.
                        if (state.first == state.second) {
                            result[state.pos] = (char) (state.first - offset);
                            result[state.pos + 1] = (char) (state.second - offset);
                        } else {
                            int column;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) len;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) len;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) len;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) len;
                                args[1] = state;
                                args[0] = state;
                                // This reflective helper receives the shared CipherState and len,
                                // returns a column and leaves row and column fields in state that
                                // the three cases below compare.
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(449
                                                    - (android.os.Process.myPid() >> 22),
                                            ExpandableListView.getPackedPositionChild(0L) + 43,
                                            (char) (21036 - Color.green(0)));
                                    Object[] methodName = new Object[1];
                                    decryptBytes((byte) 0, (byte) 0, (byte) 1, methodName);
                                    method = type.getMethod((String) methodName[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }

                            // Same column: the first result cell comes from the helper call below
                            // and the second stays in column col1 of row2.
                            if (column == state.col1) {
                                int branch = counterB + 25;
                                counterA = branch % 128;
                                int row1col1;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) len;
                                    args[8] = state;
                                    args[7] = (int) len;
                                    args[6] = (int) len;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) len;
                                    args[2] = (int) len;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        int first = 1534 - TextUtils.indexOf("", '0', 0);
                                        int second = AndroidCharacter.getMirror('0') - 13;
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        Class type = (Class) ReflectionCache.loadClass(first, second,
                                                (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)));
                                        Object[] methodName = new Object[1];
                                        decryptBytes((byte) 0, (byte) 0, (byte) 0, methodName);
                                        method = type.getMethod((String) methodName[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    row1col1 = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                int row2col2 = state.row2 * len + state.col1;
                                result[state.pos] = par[row1col1];
                                result[state.pos + 1] = par[row2col2];
                            } else if (state.row1 == state.row2) {
                                int branch = counterB + 57;
                                counterA = branch % 128;
                                // Same row: each column moves one step left, and adding len - 1
                                // before the modulo keeps the index non-negative; with len 5,
                                // column 0 becomes (0 + 4) % 5 = 4, the last column.
                                state.col2 = (state.col2 + len - 1) % len;
                                state.col1 = (state.col1 + len - 1) % len;
                                int row1col1 = state.row1 * len + state.col2;
                                int row2col2 = state.row2 * len + state.col1;
                                result[state.pos] = par[row1col1];
                                result[state.pos + 1] = par[row2col2];
                            } else {
                                // Different row and column: each character takes its own row with
                                // the column given by state, col1 for the first and col2 for the
                                // second.
                                int row1col1 = state.row1 * len + state.col1;
                                int row2col2 = state.row2 * len + state.col2;
                                result[state.pos] = par[row1col1];
                                result[state.pos + 1] = par[row2col2];
                            }
                        }
                    }
                }

                int step = counterB + 95;
                counterA = step % 128;
                // The same fixed mask is XORed into every result character, including those
                // decoded by plain subtraction, so both paths need it to give the final text.
                for (int i = 0; i < length; i++) {
                    result[i] ^= 0x359a;
                }

                String text = new String(result);
                // With counterB at 1, last is 6, so the text is stored in out[0].
                int last = counterB + 5;
                counterA = last % 128;
                if (last % 2 != 0) {
                    throw null;
                }
                out[0] = text;
                return;
            }
            // Method.invoke wraps exceptions thrown by the target in one carrying the real error
            // as its cause, so the cause is rethrown when present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets a checked Throwable leave a method that declares none; it always
            // throws, and the returned type only lets this line be written as a throw.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a string from the key bytes and stores it in out[0].
     */
    private static void decryptBytes(byte count, int start, int seed, Object[] out) {
        // With count 0, as at every call site, q has one byte and last is 0, so the loop writes
        // value once and returns without reading raw; a larger count would subtract one more key
        // byte per extra character.
        int index = start * 3 + 4;
        int value = 111 - seed * 2;
        byte[] raw = keyData;
        int scaled = count * 3;
        byte[] q = new byte[1 - scaled];
        int last = 0 - scaled;
        int pos = 0;
        // When no key table is set, the starting value is rebuilt from the index instead of the
        // seed.
        if (raw == null) {
            value = index++ + -value;
        }
        while (true) {
            q[pos] = (byte) value;
            if (pos == last) {
                // This String constructor puts 0 in each char's high byte, so each byte becomes a
                // char in 0..255.
                out[0] = new String(q, 0);
                return;
            }
            pos++;
            byte current = raw[index];
            index++;
            value += -current;
        }
    }

    /**
     * Called from the static initializer before the counters and key characters are assigned.
     */
    static void initKeys() {
        keyData = new byte[]{};
        keySeed = 254;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
